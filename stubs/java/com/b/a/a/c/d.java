/*
 * Stand-in for the Facebook library, under the name FacebookManager imports (the service and its
 * library are not here). The logout listener.
 */
package com.b.a.a.c;

public interface d {
	void onLogout();
}
