/*
 * Stand-in for the Facebook library, under the name FacebookManager imports (the service and its
 * library are not here). The properties asked of a profile.
 */
package com.b.a.a.b;

import java.util.List;

public class y {
	public final List<String> names;

	y(List<String> names) {
		this.names = names;
	}
}
