/*
 * Checks FacebookManager against the test SimpleFacebook library. Each test starts a fresh neon
 * and resets the library's login flag and published list. login answers the login screen the way
 * the host would, with the result fed back through neon.onActivityResult. Results are checked by
 * the callback lines that reach the native side and by what the library published.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Photo;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowBitmapFactory;

import stubs.NativeGame;

/** Facebook posting, start-up profile and friend picture through FacebookManager. */
@RunWith(AppRunner.class)
public class FacebookTest {
	neon activity;
	/**
	 * The singleton is shared by every test, so its state is reset only through SimpleFacebook in
	 * setUp.
	 */
	FacebookManager facebook = FacebookManager.getInstance();

	@Before
	public void setUp() {
		activity = App.start();
		SimpleFacebook.loggedIn = false;
		SimpleFacebook.published.clear();
	}

	/** The library's login screen answers with resultCode, as the host hands it back to neon. */
	private void login(int resultCode) {
		// The login screen must be the next activity started for a result; otherwise the call
		// fails here.
		Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SimpleFacebook.LOGIN_ACTION, screen.getAction());
		shadowOf(activity).receiveResult(screen, resultCode, null);
		App.idle();
	}

	@Test
	public void startFacebookLogsInThenPostsText() throws Exception {
		facebook.StartFacebook(activity, "I hatched an egg", "");
		login(Activity.RESULT_OK);

		// Callback code 0 means the post succeeded, and 1 in the cancel test means cancelled.
		assertTrue(App.recorded("MessageToFacebookResultCallbackJNI(0)"));
		assertEquals("I hatched an egg", ((Feed) SimpleFacebook.published.get(0)).message);
	}

	@Test
	public void startFacebookWithAnAssetImagePostsAPhoto() throws Exception {
		facebook.StartFacebook(activity, "with a picture", "post.png");
		login(Activity.RESULT_OK);

		assertTrue(App.recorded("MessageToFacebookResultCallbackJNI(0)"));
		Photo photo = (Photo) SimpleFacebook.published.get(0);
		assertEquals("with a picture", photo.caption);
		assertNotNull(photo.bitmap);
	}

	@Test
	public void cancelledLoginReportsCancel() throws Exception {
		facebook.StartFacebook(activity, "text", "");
		login(Activity.RESULT_CANCELED);

		assertTrue(App.recorded("MessageToFacebookResultCallbackJNI(1)"));
		// A cancelled login publishes nothing.
		assertTrue(SimpleFacebook.published.isEmpty());
	}

	@Test
	public void startupLogsInThenReportsTheProfileAndAtOnceWhenLoggedIn() throws Exception {
		facebook.StartupFacebook(activity);
		login(Activity.RESULT_OK);
		assertTrue(App.recorded("FacebookStartupResultCallbackJNI(" + SimpleFacebook.USER_ID + ",0)"));

		NativeGame.clear();
		// Once logged in, startup opens no login screen (the next started activity is null) and
		// still reports the profile.
		facebook.StartupFacebook(activity);
		App.idle();
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
		assertTrue(App.recorded("FacebookStartupResultCallbackJNI(" + SimpleFacebook.USER_ID + ",0)"));
	}

	@Test
	public void friendPictureIsWrittenWhenLoggedInAndCancelledOtherwise() throws Exception {
		// While not logged in, the picture request ends with code 1 and no login screen is opened.
		facebook.GetPicture(activity, "2002", "friend.png", 1);
		assertTrue(App.recorded("FacebookGetProfileImageResultCallbackJNI(1)"));

		SimpleFacebook.loggedIn = true;
		facebook.GetPicture(activity, "2002", "friend.png", 1);
		App.idle();
		assertTrue(App.recorded("FacebookGetProfileImageResultCallbackJNI(0)"));
		File picture = new File(activity.getFilesDir(), "friend.png");
		assertTrue(picture.length() > 0);
		assertNotNull(BitmapFactory.decodeFile(picture.getPath()));

		// Data that is no image, which the device decodes to null: the error reaches the native side
		// and no file is written.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// The bytes go to the next picture fetch; with invalid data disallowed, they decode to
		// null.
		SimpleFacebook.picture = "no image".getBytes("UTF-8");
		facebook.GetPicture(activity, "2003", "broken.png", 1);
		App.idle();
		assertTrue(App.recorded("FacebookGetProfileImageResultCallbackJNI(2)"));
		assertFalse(new File(activity.getFilesDir(), "broken.png").exists());
	}
}
