/*
 * Stand-in for the game's purchase server: answers the form fields that PurchaseRequest posts.
 * /payload issues a developer payload for a uid and product; /verify answers storeCheckResult
 * "ok" only for a receipt carrying a payload it issued for that receipt's product; /status takes
 * the store-status report.
 */
package stubs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class PurchaseServer extends HttpStub {
	private final Map<String, String> issued = new HashMap<String, String>();
	private int next = 1;

	public synchronized String issue(String uid, String productId) {
		String payload = "payload-" + uid + "-" + next++;
		issued.put(payload, productId);
		return payload;
	}

	private synchronized boolean wasIssued(String payload, String productId) {
		return productId != null && productId.equals(issued.get(payload));
	}

	@Override
	protected Object[] handle(Request request) throws Exception {
		JSONObject answer = new JSONObject().put("status", "ok");
		if (request.path.endsWith("/payload")) {
			answer.put("developerPayload", issue(request.get("uid"), request.get("productId")));
		} else if (request.path.endsWith("/verify")) {
			JSONObject receipt = new JSONObject(request.get("storeResult"));
			boolean ok = wasIssued(receipt.optString("developerPayload"), receipt.optString("productId"));
			answer.put("storeCheckResult", ok ? "ok" : "ng");
		} else if (!request.path.endsWith("/status")) {
			return null;
		}
		return new Object[] { 200, answer.toString() };
	}
}
