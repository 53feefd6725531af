/*
 * Stand-in for the Facebook library (Simple Facebook), which FacebookManager uses; the service and
 * its library are not here. Attributes of a property; the factory of picture attributes.
 */
package com.sromku.simple.fb.utils;

public abstract class Attributes {
	public static PictureAttributes createPictureAttributes() {
		return new PictureAttributes();
	}
}
