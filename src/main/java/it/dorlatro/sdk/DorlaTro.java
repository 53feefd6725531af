package it.dorlatro.sdk;

import android.app.Activity;
import android.content.Intent;

import it.dorlatro.sdk.core.AdtruthLoader;
import it.dorlatro.sdk.core.EventTask;
import it.dorlatro.sdk.core.SdkEvent;
import it.dorlatro.sdk.core.SdkState;

/**
 * The tracking SDK's entry points: the start, events by code and purchase events. Each runs as
 * an EventTask on its own thread.
 */
public final class DorlaTro {
	private DorlaTro() {
	}

	/** Starts tracking: the start event, with the URL when the app was opened by one. */
	public static void start(Activity activity, int appId, String appKey, boolean debug) {
		SdkState.appId = appId;
		SdkState.appKey = appKey;
		SdkState.debug = debug;
		new AdtruthLoader(activity).load();
		Intent intent = activity.getIntent();
		if (intent != null && intent.getData() != null) {
			new EventTask(intent).start();
		} else {
			new EventTask().start();
		}
	}

	public static void trackEvent(int code) {
		new EventTask(code).start();
	}

	public static void trackPurchase(String name, float amount, String currency, int status) {
		new EventTask(new SdkEvent(name, amount, currency, status)).start();
	}
}
