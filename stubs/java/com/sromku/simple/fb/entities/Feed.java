/*
 * Stand-in for the Facebook library (Simple Facebook), which FacebookManager uses; the service and
 * its library are not here. A feed post and its builder.
 */
package com.sromku.simple.fb.entities;

public class Feed {
	public final String message;

	Feed(String message) {
		this.message = message;
	}

	public static class Builder {
		private String message;

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Feed build() {
			return new Feed(message);
		}
	}
}
