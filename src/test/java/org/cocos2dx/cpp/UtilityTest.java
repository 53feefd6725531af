/*
 * Covers CustomUncaughtExceptionHandler, AppCrypto, CommonUtility's network check and the settings
 * that TapjoyManager and DorlaTroManager get at start. The crash test installs its own default
 * handler before App.start so that the app's handler wraps it, then calls the wrapper directly.
 * The crypto test uses fixed key and IV strings for a round trip and a wrong-key decrypt.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Crash log, crypto, network check and the settings from the native side. */
@RunWith(AppRunner.class)
public class UtilityTest {
	static final String KEY = "000102030405060708090a0b0c0d0e0f";
	static final String IV = "0f0e0d0c0b0a09080706050403020100";

	@Test
	public void crashLogSavesTheFirstCrashOnlyWhenEnabled() {
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		// Installed before start so that the app's handler passes each exception on to this list.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		App.start();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

		CustomUncaughtExceptionHandler.setEnableExceptionSave(false);
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("ignored"));
		CustomUncaughtExceptionHandler.setStackTrace();
		// With saving off, neither the crash nor setStackTrace stores a trace.
		assertNull(CustomUncaughtExceptionHandler.getStackTrace());

		CustomUncaughtExceptionHandler.setEnableExceptionSave(true);
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("first"));
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("second"));
		// All three exceptions reach the previous handler, whether saving is on or not.
		assertEquals(3, handedOn.size());
		assertTrue(CustomUncaughtExceptionHandler.getStackTrace().contains("first"));
		// Only the first saved crash is kept, and getStackTrace returns it once, then null.
		assertNull(CustomUncaughtExceptionHandler.getStackTrace());

		CustomUncaughtExceptionHandler.setStackTrace();
		// With saving on, setStackTrace stores the current stack, which contains its own frame.
		assertTrue(CustomUncaughtExceptionHandler.getStackTrace().contains("setStackTrace"));
	}

	@Test
	public void cryptoRoundTripsAndAWrongKeyGivesEmpty() {
		String secret = AppCrypto.Encrypto_AES256_CBC(KEY, IV, "egg: 42");
		assertEquals("egg: 42", AppCrypto.Decrypto_AES256_CBC(KEY, IV, secret));
		// A wrong key gives an empty string rather than an exception.
		assertEquals("", AppCrypto.Decrypto_AES256_CBC("ffeeddccbbaa99887766554433221100", IV, secret));
	}

	@Test
	public void networkCheckFollowsTheConnection() {
		neon activity = App.start();
		assertTrue(CommonUtility.IsNetworkConnection(activity));
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(CommonUtility.IsNetworkConnection(activity));
	}

	@Test
	public void settingsComeFromTheNativeSide() {
		neon activity = App.start();
		assertEquals("tapjoy-app-key", TapjoyManager.getInstance().getAppKey());
		assertFalse(TapjoyManager.getInstance().getDebugEnable());
		assertSame(activity, TapjoyManager.getContext());
		assertEquals(4321, DorlaTroManager.getInstance().getAppID());
		assertEquals("dorlatro-app-key", DorlaTroManager.getInstance().getAppKey());
		assertTrue(DorlaTroManager.getInstance().getDebugEnable());
	}
}
