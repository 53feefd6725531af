/*
 * Stand-in for the Facebook library, under the name FacebookManager imports (the service and its
 * library are not here). A profile: its id and picture URL.
 */
package com.b.a.a.b;

public class s {
	private final String id;
	private final String picture;

	public s(String id, String picture) {
		this.id = id;
		this.picture = picture;
	}

	public String a() {
		return id;
	}

	public String b() {
		return picture;
	}
}
