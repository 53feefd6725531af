/*
 * Stand-in for the Facebook library (Simple Facebook), which FacebookManager uses; the service and
 * its library are not here. Picture attributes and picture types.
 */
package com.sromku.simple.fb.utils;

public class PictureAttributes extends Attributes {
	public PictureType type = PictureType.NORMAL;

	PictureAttributes() {
	}

	public void setType(PictureType type) {
		this.type = type;
	}

	public enum PictureType {
		SMALL, NORMAL, LARGE
	}
}
