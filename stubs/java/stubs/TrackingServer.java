/*
 * Stand-in for the tracking SDK's server (an ad service): records what it receives and answers
 * 200. Runs point the SDK at it with the system property dorlatro.server.
 */
package stubs;

public final class TrackingServer extends HttpStub {
	@Override
	protected Object[] handle(Request request) {
		return new Object[] { 200, "{\"status\":\"ok\"}" };
	}
}
