/*
 * Stand-in for the Facebook library, under the name FacebookManager imports (the service and its
 * library are not here). A feed post.
 */
package com.b.a.a.b;

public class f {
	public final String message;

	f(String message) {
		this.message = message;
	}
}
