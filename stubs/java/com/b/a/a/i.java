/*
 * Stand-in for the Facebook library, under the name FacebookManager imports (the service and its
 * library are not here). The configuration builder: app id, namespace, build.
 */
package com.b.a.a;

public class i {
	String appId;
	String namespace;

	public i a(String appId) {
		this.appId = appId;
		return this;
	}

	public i b(String namespace) {
		this.namespace = namespace;
		return this;
	}

	public i a() {
		return this;
	}
}
