/*
 * Stand-in for the cocos2d-x engine's activity: it only loads the game's native library when it
 * is created, as the engine does. The library here is the stand-in built from stubs/native/game.c.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.loadLibrary("cocos2dcpp");
	}
}
