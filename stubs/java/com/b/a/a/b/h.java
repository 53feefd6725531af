/*
 * Stand-in for the Facebook library, under the name FacebookManager imports (the service and its
 * library are not here). The feed builder.
 */
package com.b.a.a.b;

public class h {
	private String message;

	public h a(String message) {
		this.message = message;
		return this;
	}

	public f a() {
		return new f(message);
	}
}
