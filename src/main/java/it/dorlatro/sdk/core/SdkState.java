package it.dorlatro.sdk.core;

/**
 * What the SDK keeps: the app's id, key and debug flag, the fingerprint result and the tracking
 * server's address (the system property dorlatro.server).
 */
public final class SdkState {
	public static volatile int appId;
	public static volatile String appKey;
	public static volatile boolean debug;
	static volatile String adtruthResult;

	private SdkState() {
	}

	static String serverUrl() {
		return System.getProperty("dorlatro.server", "http://127.0.0.1:8090/events");
	}
}
