/*
 * Starts the game activity under Robolectric for the tests and runs local HTTP servers for
 * tracking, purchases and Twitter. The static block starts the servers and points the app's
 * configurable server addresses at them through system properties. start builds a fully set-up
 * neon, and await and recorded poll a condition while running the main looper, so work that
 * background threads post back can finish.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.NativeGame;
import stubs.PurchaseServer;
import stubs.TrackingServer;
import stubs.TwitterServer;

/** Starts neon as the host does, and the servers that the app reaches on 127.0.0.1. */
final class App {
	static final TrackingServer tracking = new TrackingServer();
	static final PurchaseServer purchase = new PurchaseServer();
	static final TwitterServer twitter = new TwitterServer();

	static {
		try {
			tracking.start(0);
			purchase.start(0);
			twitter.start(0);
		} catch (Exception e) {
			// A server that cannot start makes class initialization fail, and with it every test
			// that uses App.
			throw new IllegalStateException(e);
		}
		// SdkState.serverUrl reads this property on each call, so it must be set before any
		// activity starts; the static block runs on first use of App, ahead of start.
		System.setProperty("dorlatro.server", tracking.url("/events"));
		System.setProperty("twitter4j.restBaseURL", twitter.url("/1.1/"));
		System.setProperty("twitter4j.uploadBaseURL", twitter.url("/upload/"));
		System.setProperty("twitter4j.oauth.requestTokenURL", twitter.url("/oauth/request_token"));
		System.setProperty("twitter4j.oauth.authorizationURL", twitter.url("/oauth/authorize"));
		System.setProperty("twitter4j.oauth.accessTokenURL", twitter.url("/oauth/access_token"));
		System.setProperty("twitter4j.oauth.authenticationURL", twitter.url("/oauth/authenticate"));
	}

	private App() {
	}

	static ActivityController<neon> start(Intent intent) {
		// After an earlier test's activity, NativeGame.clear runs so recorded lines do not carry
		// over.
		if (neon.selfInstance != null) {
			NativeGame.clear();
		}
		// setup drives the activity through create, start and resume, and idle then runs whatever
		// those steps posted.
		ActivityController<neon> controller = Robolectric.buildActivity(neon.class, intent).setup();
		idle();
		return controller;
	}

	static neon start() {
		// A null intent lets Robolectric supply its default launch intent.
		return start(null).get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to ten seconds for a condition, running the main looper meanwhile. */
	static boolean await(Callable<Boolean> condition) throws Exception {
		// The condition is polled every 20 ms for up to 10000 ms, so one that turns true on the
		// third pass returns after about 40 ms; an exception from it ends the wait.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			if (condition.call()) {
				return true;
			}
		}
		return false;
	}

	/** Waits for the native stand-in to record a line containing text. */
	static boolean recorded(final String text) throws Exception {
		return await(new Callable<Boolean>() {
			public Boolean call() {
				return NativeGame.records().contains(text);
			}
		});
	}
}
