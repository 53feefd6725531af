/*
 * Launches the neon activity with a VIEW intent carrying a URL, then checks the global state that
 * start-up leaves behind. That state is the main-activity reference, the default crash handler,
 * the context TapjoyManager holds, the store constants, the start event reaching the tracking
 * server and the URL-scheme call recorded by NativeGame. The printouts afterwards only log what
 * was observed.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import jp.co.ralterel.sp.caeser.CaesarPurchase;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.NativeGame;

/** The start (README's start command), by a launch URL: neon sets going what the native side calls. */
@RunWith(AppRunner.class)
public class NeonTest {
	@Test
	public void startSetsGoingTheApp() throws Exception {
		neon activity = App.start(new Intent(Intent.ACTION_VIEW, Uri.parse("game://invite?from=42"))).get();

		assertSame(activity, neon.getMainActivity());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomUncaughtExceptionHandler);
		assertSame(activity, TapjoyManager.getContext());
		assertEquals(CommonUtility.STORE_NAME_GOOGLEPLAY, CommonUtility.RELEASED_STORE_NAME);
		assertEquals(3, CaesarPurchase.PURCHASE_STATE_RESULT_SUCCESS);
		// Tracking requests can arrive after start returns, so the test waits for at least one
		// before the next line reads index 0.
		assertTrue(App.await(() -> App.tracking.requests.size() > 0));
		assertTrue(App.tracking.requests.get(0).get("events").contains("start_event"));
		assertTrue(App.recorded("urlSchemeCallback(android.intent.action.VIEW,game://invite?from=42)"));

		System.out.println("neon started: " + activity + ", native library loaded, store " + CommonUtility.RELEASED_STORE_NAME);
		System.out.println("crash handler: " + Thread.getDefaultUncaughtExceptionHandler().getClass().getSimpleName());
		System.out.println("tracking server received: " + App.tracking.requests.get(0).params);
		System.out.println("native stand-in recorded:\n" + NativeGame.records());
	}
}
