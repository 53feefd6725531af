/*
 * Stand-in for the Facebook library (Simple Facebook), which FacebookManager uses; the service and
 * its library are not here. Permissions: their type, as a refused login reports it.
 */
package com.sromku.simple.fb;

public final class Permission {
	private Permission() {
	}

	public enum Type {
		READ, PUBLISH
	}
}
