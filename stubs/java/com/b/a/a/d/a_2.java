/*
 * Stand-in for the Facebook library, under the name FacebookManager imports (the service and its
 * library are not here). The picture attributes factory.
 */
package com.b.a.a.d;

public final class a_2 {
	private a_2() {
	}

	public static f b() {
		return new f();
	}
}
