/*
 * Stand-in for the Facebook library, under the name FacebookManager imports (the service and its
 * library are not here). Picture attributes.
 */
package com.b.a.a.d;

public class f {
	public g type = g.NORMAL;

	public void a(g type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return ".type(" + type.name().toLowerCase() + ")";
	}
}
