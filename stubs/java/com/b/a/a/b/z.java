/*
 * Stand-in for the Facebook library, under the name FacebookManager imports (the service and its
 * library are not here). The properties builder.
 */
package com.b.a.a.b;

import java.util.ArrayList;
import java.util.List;

public class z {
	private final List<String> names = new ArrayList<String>();

	public z a(String name) {
		names.add(name);
		return this;
	}

	public z a(String name, com.b.a.a.d.f attributes) {
		names.add(name + attributes);
		return this;
	}

	public y a() {
		return new y(names);
	}
}
