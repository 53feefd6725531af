/*
 * Runs one analytics action on its own thread, and the constructor used decides which one it is.
 * The action is a session start, a coded event, a coded event with parameters, an SdkEvent, or a
 * start driven by an Intent's data URI. Each branch records through EventSender.trackEvent and
 * then flushes with sendEvents. The flag is true only on the two start paths, which also call
 * Session.start. The other branches drop the event unless Session.isActive() reports a live
 * session.
 */
package it.dorlatro.sdk.core;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventTask extends Thread {
	/**
	 * Picks the branch in run(): 1 is start, 2 is code, 3 is SdkEvent, 4 is Intent, 5 is code with
	 * params. The default 0 matches no case and does nothing.
	 */
	private int mode = 0;
	private int code = 0;
	private String name = null;
	private Intent intent = null;
	private Map params = null;
	private SdkEvent event = null;
	public EventTask() {
		mode = 1;
	}
	public EventTask(int code) {
		mode = 2;
		this.code = code;
	}
	public EventTask(int code, Map params) {
		mode = 5;
		this.code = code;
		this.params = params;
	}	
	public EventTask(SdkEvent event) {
		mode = 3;
		this.event = event;
	}
	public EventTask(Intent intent) {
		mode = 4;
		this.intent = intent;
	}
	@Override
	public final void run() {
		switch(this.mode) {
			case 1:
				EventSender.trackEvent("start_event");
				Session.start();
				EventSender.sendEvents(true);
				break;
			case 2:
				/** Default Event */
				if( Session.isActive() ) {
					if( this.code != 0 ) {
						EventSender.trackEvent(code);
						EventSender.sendEvents(false);
					} else if( this.name != null ) {
						EventSender.trackEvent(name);
						EventSender.sendEvents(false);
					}
				}
				break;
			case 3:
				/** PurchaseEvent */
				if( Session.isActive() && this.event != null ) {
					EventSender.trackEvent(this.event);
					EventSender.sendEvents(false);
				}
				break;
			case 4:
				String ourl = this.intent.getData().toString();
				Map p = new HashMap();
				// With an empty URI string the start event is still tracked, but with an empty
				// parameter map.
				if( ourl != null && ourl.length() > 0 ) {
					JSONObject paramPair = new JSONObject();
					try {
						paramPair.put("url_scheme", ourl);
						// The URI is wrapped as a JSON string under "parameters", for example
						// {"url_scheme":"<uri>"}.
						p.put("parameters",paramPair.toString());
					} catch (JSONException e) {
					}
				}
				EventSender.trackEvent("start_event", p);
				Session.start();
				EventSender.sendEvents(true);
				break;
			case 5:
				/** Default Event */
				if( Session.isActive() && this.params != null && !this.params.isEmpty() ) {
					if( this.code != 0 ) {
						EventSender.trackEvent(code, this.params);
						EventSender.sendEvents(false);
					} else if( this.name != null ) {
						EventSender.trackEvent(name, this.params);
						EventSender.sendEvents(false);
					}
				}
				break;
			default:
				break;
		}
	 }
}
