/*
 * Stand-in for the Facebook library (Simple Facebook), which FacebookManager uses; the service and
 * its library are not here. A photo post and its builder.
 */
package com.sromku.simple.fb.entities;

import android.graphics.Bitmap;

public class Photo {
	public final Bitmap bitmap;
	public final String caption;

	Photo(Bitmap bitmap, String caption) {
		this.bitmap = bitmap;
		this.caption = caption;
	}

	public static class Builder {
		private Bitmap bitmap;
		private String caption;

		public Builder setImage(Bitmap bitmap) {
			this.bitmap = bitmap;
			return this;
		}

		public Builder setName(String caption) {
			this.caption = caption;
			return this;
		}

		public Photo build() {
			return new Photo(bitmap, caption);
		}
	}
}
