/*
 * Stand-in for the Facebook library (Simple Facebook), which FacebookManager uses; the service and
 * its library are not here. A profile (its id and picture URL) and the properties asked of one.
 */
package com.sromku.simple.fb.entities;

import com.sromku.simple.fb.utils.Attributes;

import java.util.ArrayList;
import java.util.List;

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
		public final List<String> names;

		Properties(List<String> names) {
			this.names = names;
		}

		public static class Builder {
			private final List<String> names = new ArrayList<String>();

			public Builder add(String name) {
				names.add(name);
				return this;
			}

			public Builder add(String name, Attributes attributes) {
				names.add(name + attributes);
				return this;
			}

			public Properties build() {
				return new Properties(names);
			}
		}
	}
}
