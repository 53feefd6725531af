/*
 * Stand-in for the Facebook library (Simple Facebook), which FacebookManager uses; the service and
 * its library are not here. The configuration and its builder: the app id
 * (the namespace only matters to the service).
 */
package com.sromku.simple.fb;

public class SimpleFacebookConfiguration {
	final String appId;

	SimpleFacebookConfiguration(Builder builder) {
		appId = builder.appId;
	}

	public static class Builder {
		private String appId;

		public Builder setAppId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder setNamespace(String namespace) {
			return this;
		}

		public SimpleFacebookConfiguration build() {
			return new SimpleFacebookConfiguration(this);
		}
	}
}
