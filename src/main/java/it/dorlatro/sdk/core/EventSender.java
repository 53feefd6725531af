/*
 * Collects tracking events in a shared list and posts them in batches to the tracking server as
 * one form-encoded request. The trackEvent overloads turn a name, a code, optional parameters or a
 * purchase into a JSON object and append it under the list's lock. sendEvents takes everything out
 * under that same lock, so each event goes into exactly one batch. It then builds the body from
 * SdkState's id, key, debug flag and fingerprint result.
 */
package it.dorlatro.sdk.core;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queues events and posts them, with the app's id, key and what SdkState keeps, to the tracking
 * server.
 */
final class EventSender {
	private static final List<JSONObject> queue = new ArrayList<JSONObject>();

	private EventSender() {
	}

	private static void add(Object nameOrCode, Map params) {
		try {
			// A String is stored under "name" and anything else under "code", so trackEvent(12)
			// queues {"code":12}.
			JSONObject event = new JSONObject().put(nameOrCode instanceof String ? "name" : "code", nameOrCode);
			if (params != null) {
				for (Object key : params.keySet()) {
					// Keys pass through String.valueOf, and a parameter that is itself named name
					// or code replaces the first entry.
					event.put(String.valueOf(key), params.get(key));
				}
			}
			synchronized (queue) {
				queue.add(event);
			}
		} catch (JSONException e) {
		}
	}

	static void trackEvent(String name) {
		add(name, null);
	}

	static void trackEvent(int code) {
		add(code, null);
	}

	static void trackEvent(String name, Map params) {
		add(name, params);
	}

	static void trackEvent(int code, Map params) {
		add(code, params);
	}

	static void trackEvent(SdkEvent event) {
		try {
			// The amount is widened to double; a NaN or infinite amount makes put throw, and the
			// purchase is then dropped.
			JSONObject purchase = new JSONObject().put("name", event.name).put("amount", (double) event.amount)
					.put("currency", event.currency).put("status", event.status);
			synchronized (queue) {
				queue.add(purchase);
			}
		} catch (JSONException e) {
		}
	}

	/** Posts the queued events to the tracking server. */
	static synchronized void sendEvents(boolean start) {
		JSONArray events = new JSONArray();
		synchronized (queue) {
			for (JSONObject event : queue) {
				events.put(event);
			}
			// The list is cleared under the lock before posting, so events added during a send
			// wait for the next call; events taken out here are not put back if the post fails.
			queue.clear();
		}
		if (events.length() == 0) {
			return;
		}
		try {
			// For id 5, key "k" and no fingerprint yet, the body starts
			// "app_id=5&app_key=k&debug=false&start=true&adtruth=&events=%5B".
			String body = "app_id=" + SdkState.appId + "&app_key=" + encode(SdkState.appKey) + "&debug=" + SdkState.debug
					+ "&start=" + start + "&adtruth=" + encode(SdkState.adtruthResult) + "&events=" + encode(events.toString());
			HttpURLConnection connection = (HttpURLConnection) new URL(SdkState.serverUrl()).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Reading the status completes the exchange before the connection is closed.
			connection.getResponseCode();
			connection.disconnect();
		} catch (IOException e) {
		}
	}

	private static String encode(String value) throws IOException {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}
}
