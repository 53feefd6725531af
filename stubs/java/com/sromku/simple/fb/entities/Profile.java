/*
 * Stand-in for the Facebook library (Simple Facebook), which FacebookManager uses; the service and
 * its library are not here. A profile (its id and picture URL) and the properties asked of one.
 */
package com.sromku.simple.fb.entities;

import com.sromku.simple.fb.utils.Attributes;

public class Profile {
	private final String id;
	private final String picture;

	public Profile(String id, String picture) {
		this.id = id;
		this.picture = picture;
	}

	public String getId() {
		return id;
	}

	public String getPicture() {
		return picture;
	}

	public static class Properties {
		public static class Builder {
			public Builder add(String name) {
				return this;
			}

			public Builder add(String name, Attributes attributes) {
				return this;
			}

			public Properties build() {
				return new Properties();
			}
		}
	}
}
