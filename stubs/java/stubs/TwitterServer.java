/*
 * Stand-in for the Twitter API (OAuth 1.0a and REST 1.1), reached through twitter4j's own
 * configuration (its REST, upload and OAuth URLs). It answers from a small user table, each
 * answer built from the request. The user's approval on the authorize page is the host's part:
 * approve() gives the verifier that the page would hand back.
 */
package stubs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TwitterServer extends HttpStub {
	/** id, name, screen name, verified, the ids it follows. */
	private static final Object[][] USERS = {
		{ 1001L, "Alice", "alice", true, new long[] { 1002, 1003, 1004, 1005, 1006 } },
		{ 1002L, "Bob", "bob", false, new long[] { 1001 } },
		{ 1003L, "Carol", "carol", false, new long[] {} },
		{ 1004L, "Dave", "dave", false, new long[] { 1001 } },
		{ 1005L, "Eve", "eve", true, new long[] {} },
		{ 1006L, "Frank", "frank", false, new long[] {} },
		{ 1007L, "Grace", "grace", false, new long[] {} },
	};
	static final int PAGE = 2;
	private static final String DATE = "Wed Aug 29 17:12:58 +0000 2012";

	private final Map<String, Long> verifiers = new HashMap<String, Long>();
	private int next = 1;

	/** The user approves the request token on the authorize page; the verifier goes back. */
	public synchronized String approve(String requestToken, long userId) {
		String verifier = "verifier-" + next++;
		verifiers.put(requestToken + " " + verifier, userId);
		return verifier;
	}

	private static Object[] user(long id) {
		for (Object[] u : USERS) {
			if ((Long) u[0] == id) {
				return u;
			}
		}
		return null;
	}

	private JSONObject userJson(Object[] u) throws Exception {
		String image = url("/img/" + u[0] + "_normal.png");
		return new JSONObject().put("id", u[0]).put("id_str", String.valueOf(u[0])).put("name", u[1])
				.put("screen_name", u[2]).put("verified", u[3]).put("created_at", DATE)
				.put("profile_image_url", image).put("profile_image_url_https", image);
	}

	/** The user of the request's access token ("id-..."), or null. */
	private static Object[] caller(Request request) {
		String token = request.get("oauth_token");
		int dash = token == null ? -1 : token.indexOf('-');
		// Any oauth_token whose part before the first dash is a known user id is accepted. Unlike
		// Twitter, the OAuth signature and token secret are never checked.
		return dash <= 0 ? null : user(Long.parseLong(token.substring(0, dash)));
	}

	private static long[] ids(String list) {
		String[] parts = list.split(",");
		long[] ids = new long[parts.length];
		for (int i = 0; i < parts.length; i++) {
			ids[i] = Long.parseLong(parts[i].trim());
		}
		return ids;
	}

	private static String statusText(Request request) throws Exception {
		if (request.get("status") != null) {
			return request.get("status");
		}
		String body = new String(request.body, "UTF-8");
		int at = body.indexOf("name=\"status\"");
		int start = body.indexOf("\r\n\r\n", at) + 4;
		return at < 0 ? "" : body.substring(start, body.indexOf("\r\n", start));
	}

	@Override
	protected synchronized Object[] handle(Request request) throws Exception {
		String path = request.path;
		if (path.startsWith("/img/")) {
			return new Object[] { 200, Png.solid(48, 0x1da1f2) };
		}
		if (path.endsWith("/oauth/request_token")) {
			String token = "request-" + next++;
			return new Object[] { 200, "oauth_token=" + token + "&oauth_token_secret=secret-" + token + "&oauth_callback_confirmed=true" };
		}
		if (path.endsWith("/oauth/access_token")) {
			Long id = verifiers.remove(request.get("oauth_token") + " " + request.get("oauth_verifier"));
			if (id == null) {
				return new Object[] { 401, "Invalid request token." };
			}
			return new Object[] { 200, "oauth_token=" + id + "-access-" + next++ + "&oauth_token_secret=access-secret&user_id=" + id
					+ "&screen_name=" + user(id)[2] };
		}
		Object[] me = caller(request);
		if (me == null) {
			return new Object[] { 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}" };
		}
		if (path.endsWith("/users/show.json")) {
			Object[] u = user(Long.parseLong(request.get("user_id")));
			return u == null ? null : new Object[] { 200, userJson(u).toString() };
		}
		if (path.endsWith("/statuses/update.json") || path.endsWith("/statuses/update_with_media.json")) {
			JSONObject status = new JSONObject().put("id", 5000 + next).put("id_str", String.valueOf(5000 + next++))
					.put("text", statusText(request)).put("created_at", DATE).put("user", userJson(me));
			return new Object[] { 200, status.toString() };
		}
		if (path.endsWith("/friends/ids.json")) {
			long[] following = (long[]) user(Long.parseLong(request.get("user_id")))[4];
			long cursor = Long.parseLong(request.get("cursor"));
			// Here a cursor is the page's starting index plus one, whereas Twitter's cursors are
			// opaque. With PAGE 2 and Alice's five ids, cursor -1 gives 1002 and 1003 with
			// next_cursor 3. Cursor 5 then gives 1006 with next_cursor 0.
			int start = cursor == -1 ? 0 : (int) cursor - 1;
			JSONArray page = new JSONArray();
			for (int i = start; i < following.length && i < start + PAGE; i++) {
				page.put(following[i]);
			}
			long nextCursor = start + PAGE < following.length ? start + PAGE + 1 : 0;
			long previousCursor = start > 0 ? start - PAGE + 1 : 0;
			return new Object[] { 200, new JSONObject().put("ids", page).put("next_cursor", nextCursor)
					.put("previous_cursor", previousCursor).toString() };
		}
		if (path.endsWith("/users/lookup.json")) {
			JSONArray users = new JSONArray();
			for (long id : ids(request.get("user_id"))) {
				if (user(id) != null) {
					users.put(userJson(user(id)));
				}
			}
			return new Object[] { 200, users.toString() };
		}
		if (path.endsWith("/friendships/lookup.json")) {
			JSONArray list = new JSONArray();
			for (long id : ids(request.get("user_id"))) {
				Object[] u = user(id);
				if (u == null) {
					continue;
				}
				JSONArray connections = new JSONArray();
				for (long f : (long[]) me[4]) {
					if (f == id) {
						connections.put("following");
					}
				}
				for (long f : (long[]) u[4]) {
					if (f == (Long) me[0]) {
						connections.put("followed_by");
					}
				}
				if (connections.length() == 0) {
					connections.put("none");
				}
				list.put(new JSONObject().put("id", id).put("id_str", String.valueOf(id)).put("name", u[1])
						.put("screen_name", u[2]).put("connections", connections));
			}
			return new Object[] { 200, list.toString() };
		}
		return null;
	}
}
