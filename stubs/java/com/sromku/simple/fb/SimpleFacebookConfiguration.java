/*
 * Stand-in for the Facebook library (Simple Facebook), which FacebookManager uses; the service and
 * its library are not here. The configuration and its builder: app id, namespace.
 */
package com.sromku.simple.fb;

public class SimpleFacebookConfiguration {
	final String appId;
	final String namespace;

	SimpleFacebookConfiguration(Builder builder) {
		appId = builder.appId;
		namespace = builder.namespace;
	}

	public static class Builder {
		private String appId;
		private String namespace;

		public Builder setAppId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder setNamespace(String namespace) {
			this.namespace = namespace;
			return this;
		}

		public SimpleFacebookConfiguration build() {
			return new SimpleFacebookConfiguration(this);
		}
	}
}
