/*
 * Checks what DorlaTroManager sends to the tracking server through App.tracking, whose requests
 * carry an events JSON array. Tests run in name order because they share static state: the first
 * fires an event before any start, and the later ones rely on a started session. received() scans
 * every request's events for one whose field matches the value as text.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/** The tracking SDK: start event, events and payments sent to the tracking server. */
@RunWith(AppRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrackingTest {
	/** Waits for the tracking server to receive an event with the given key and value. */
	private static JSONObject received(String key, Object value) throws Exception {
		JSONObject[] found = new JSONObject[1];
		App.await(() -> {
			// Copied to an array so the scan does not walk the live list while new requests are
			// added.
			for (stubs.HttpStub.Request request : App.tracking.requests.toArray(new stubs.HttpStub.Request[0])) {
				JSONArray events = new JSONArray(request.get("events"));
				for (int i = 0; i < events.length(); i++) {
					// Values compare as strings, so received("code", 5) matches a JSON code of 5;
					// when several events match, the last one scanned wins.
					if (String.valueOf(value).equals(events.getJSONObject(i).optString(key))) {
						found[0] = events.getJSONObject(i);
					}
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void a_eventBeforeTheSessionIsNotSent_startSendsStartEvent() throws Exception {
		DorlaTroManager.eventTrigger(9);
		// The pause gives the early event time to be sent if it were going to be; the loop below
		// then checks that no request carried code 9.
		Thread.sleep(500);
		App.start();

		assertTrue(received("name", "start_event") != null);
		assertEquals("4321", App.tracking.requests.get(0).get("app_id"));
		assertEquals("dorlatro-app-key", App.tracking.requests.get(0).get("app_key"));
		for (stubs.HttpStub.Request request : App.tracking.requests) {
			assertFalse(request.get("events").contains("\"code\":9"));
		}
	}

	@Test
	public void b_startByUrlSendsTheUrlScheme() throws Exception {
		App.tracking.requests.clear();
		App.start(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?from=mail")));

		JSONObject start = received("name", "start_event");
		assertEquals("game://open?from=mail", new JSONObject(start.getString("parameters")).getString("url_scheme"));
	}

	@Test
	public void c_eventsAndPaymentsAreSent() throws Exception {
		App.start();
		App.tracking.requests.clear();
		DorlaTroManager.eventTrigger(5);
		DorlaTroManager.paymentTrigger("order-1", "gem100", 120f);

		assertTrue(received("code", 5) != null);
		JSONObject payment = received("name", "order-1");
		assertEquals(120.0, payment.getDouble("amount"), 0);
		assertEquals("gem100", payment.getString("currency"));
	}
}
