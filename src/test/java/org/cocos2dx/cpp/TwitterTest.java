/*
 * Drives TwitterManager against App.twitter's HTTP endpoints and reads each outcome from the
 * callback lines NativeGame records, so assertions match exact call text. setUp starts neon
 * through an ActivityController and clears the access token, while signIn() stores a token
 * directly and skips the browser flow. Without a token, posts report 5, profiles end with 5 and
 * following look-ups report 401.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import stubs.HttpStub;
import stubs.NativeGame;
import stubs.Png;
import twitter4j.auth.AccessToken;

/** Twitter sign-in, posting, profile and look-ups through TwitterManager and twitter4j. */
@RunWith(AppRunner.class)
public class TwitterTest {
	ActivityController<neon> controller;
	neon activity;
	TwitterManager twitter = TwitterManager.getInstance();

	@Before
	public void setUp() {
		controller = App.start(null);
		activity = controller.get();
		TwitterManager.ResetAccessToken();
	}

	private void signIn() {
		twitter.SaveAccessToken(new AccessToken("1001-access-test", "secret"));
	}

	private HttpStub.Request lastRequest() {
		return App.twitter.requests.get(App.twitter.requests.size() - 1);
	}

	@Test
	public void startTwitterAuthorizesInTheBrowserThenSavesTheToken() throws Exception {
		twitter.StartTwitter(activity, "key", "secret");
		// StartTwitter opens the authorize page with startActivityForResult, which the test may
		// have to wait for.
		assertTrue(App.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
		Uri authorize = shadowOf(activity).getNextStartedActivityForResult().intent.getData();
		assertTrue(authorize.toString().startsWith(App.twitter.url("/oauth/authorize")));

		String verifier = App.twitter.approve(authorize.getQueryParameter("oauth_token"), 1002);
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://twitter?oauth_token="
				+ authorize.getQueryParameter("oauth_token") + "&oauth_verifier=" + verifier)));
		assertTrue(App.recorded("SaveTwitterUserIdResultCallbackJNI(1002,0)"));

		// ResetAccessToken: the next flow falls back to the stored token, with no browser.
		TwitterManager.ResetAccessToken();
		twitter.StartTwitter(activity, "key", "secret");
		// Splitting on the callback text with limit -1 gives three pieces, so the callback was
		// recorded exactly twice, once for each flow.
		assertEquals(3, NativeGame.records().split("SaveTwitterUserIdResultCallbackJNI\\(1002,0\\)", -1).length);
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void postingNeedsATokenThenPostsTextAndImage() throws Exception {
		twitter.StartPostingTwitter(activity, "key", "secret", "hello", "");
		assertTrue(App.recorded("TweetResultCallbackJNI(5)"));

		signIn();
		twitter.StartPostingTwitter(activity, "key", "secret", "hello", "");
		assertTrue(App.recorded("TweetResultCallbackJNI(0)"));
		assertEquals("hello", lastRequest().get("status"));

		// Cleared so the next recorded check can only match the image post's callback.
		NativeGame.clear();
		signIn();
		FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "shot.png"));
		out.write(Png.solid(8, 0xff0000));
		out.close();
		twitter.StartPostingTwitter(activity, "key", "secret", "with image", "shot.png");
		assertTrue(App.recorded("TweetResultCallbackJNI(0)"));
		// The image post's text is searched for in the raw request body rather than read as a
		// parsed parameter.
		assertTrue(new String(lastRequest().body, "UTF-8").contains("with image"));
	}

	@Test
	public void profileWritesTheImage() throws Exception {
		twitter.GetProfile(activity, "key", "secret", 1003, "carol.png", 0);
		assertTrue(App.recorded("GetProfileTwitterResultCallbackJNI(0,,,,false,5)"));

		signIn();
		twitter.GetProfile(activity, "key", "secret", 1003, "carol.png", 0);
		assertTrue(App.recorded("GetProfileTwitterResultCallbackJNI(1003,Carol,carol,carol.png,false,0)"));
		// The picture is written under the given file name in the app's files dir.
		assertTrue(new File(activity.getFilesDir(), "carol.png").length() > 0);

		// The API's error code 34 (not found) becomes the connection error.
		twitter.GetProfile(activity, "key", "secret", 9999, "nobody.png", 0);
		assertTrue(App.recorded("GetProfileTwitterResultCallbackJNI(0,,,,false,4)"));
	}

	@Test
	public void followingIdsComeByCursor() throws Exception {
		twitter.GetFollowingUserID(activity, 1001, "key", "secret", 2, "");
		assertTrue(App.recorded("GetFollowingUserIDResultCallbackJNI(null,-1,-1,401)"));

		signIn();
		twitter.GetFollowingUserID(activity, 1001, "key", "secret", 2, "");
		// The two numbers after the id list are cursors. Starting with "" gives -1 and 3, and
		// passing "3" back fetches the next page of two ids, giving 1 and 5.
		assertTrue(App.recorded("GetFollowingUserIDResultCallbackJNI([1002 1003],-1,3,200)"));
		twitter.GetFollowingUserID(activity, 1001, "key", "secret", 2, "3");
		assertTrue(App.recorded("GetFollowingUserIDResultCallbackJNI([1004 1005],1,5,200)"));
	}

	@Test
	public void lookupsReportEachUserAndTheConnections() throws Exception {
		signIn();
		twitter.GetLookupUser(activity, "key", "secret", new long[] { 1002, 1005 });
		// Each looked-up user gets a callback of its own; the next line checks the other user
		// anywhere in the records.
		assertTrue(App.recorded("GetLookupUserResultCallbackJNI(1005,Eve,eve,true,true,200)"));
		assertTrue(NativeGame.records().contains("GetLookupUserResultCallbackJNI(1002,Bob,bob,false,false,200)"));

		twitter.GetLookupFriendship(activity, "key", "secret", new long[] { 1002, 1007 });
		// Friendship results come in one callback that carries the ids, each one's connections and
		// the count 2.
		assertTrue(App.recorded("GetLookupFriendshipResultCallbackJNI([1002 1007],[followed_by:following none],2,200)"));
	}

	@Test
	public void timelineOpensInTheBrowser() {
		TwitterManager.ShowTimeline(1002);
		// A non-zero id opens that user's intent page; 0 opens the timeline intent.
		assertEquals("https://twitter.com/intent/user?user_id=1002", shadowOf(activity).getNextStartedActivity().getDataString());
		TwitterManager.ShowTimeline(0);
		assertEquals("https://twitter.com/intent/timeline", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
