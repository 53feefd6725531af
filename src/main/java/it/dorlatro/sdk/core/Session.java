package it.dorlatro.sdk.core;

/**
 * The tracking session. Events other than the start event are sent only once it has started.
 */
final class Session {
	private static volatile boolean active = false;

	private Session() {
	}

	static void start() {
		active = true;
	}

	static boolean isActive() {
		return active;
	}
}
