/*
 * Stand-in for the Facebook library, under the name FacebookManager imports (the service and its
 * library are not here). The photo builder.
 */
package com.b.a.a.b;

import android.graphics.Bitmap;

public class o {
	private Bitmap bitmap;
	private String caption;

	public o a(Bitmap bitmap) {
		this.bitmap = bitmap;
		return this;
	}

	public o a(String caption) {
		this.caption = caption;
		return this;
	}

	public l a() {
		return new l(bitmap, caption);
	}
}
