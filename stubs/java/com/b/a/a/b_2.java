/*
 * Stand-in for the Facebook library, under the name FacebookManager imports (the service and its
 * library are not here). A permission type, as a refused login reports it.
 */
package com.b.a.a;

public enum b_2 {
	READ, PUBLISH
}
