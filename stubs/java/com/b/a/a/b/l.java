/*
 * Stand-in for the Facebook library, under the name FacebookManager imports (the service and its
 * library are not here). A photo post.
 */
package com.b.a.a.b;

import android.graphics.Bitmap;

public class l {
	public final Bitmap bitmap;
	public final String caption;

	l(Bitmap bitmap, String caption) {
		this.bitmap = bitmap;
		this.caption = caption;
	}
}
