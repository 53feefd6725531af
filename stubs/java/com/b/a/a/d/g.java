/*
 * Stand-in for the Facebook library, under the name FacebookManager imports (the service and its
 * library are not here). Picture types.
 */
package com.b.a.a.d;

public enum g {
	SMALL(50), NORMAL(100), LARGE(200);

	public final int size;

	g(int size) {
		this.size = size;
	}
}
