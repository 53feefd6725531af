/*
 * Part of the native game stand-in (stubs/native/game.c): reads back the callbacks that the
 * stand-in recorded, one line "Name(arg,...)" each, and clears them with the stored Twitter token.
 */
package stubs;

public final class NativeGame {
	private NativeGame() {
	}

	public static native String records();

	public static native void clear();
}
