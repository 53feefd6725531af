/*
 * Drives NoahPassManager against the Noah SDK class, whose calls list and result fields the tests
 * read and set. Each test begins after connect(), which launches neon, connects with commit result
 * 900 and clears the call log, so counts cover only that test's own calls. A result of 901 makes a
 * commit or user-id send fail; the tests then expect one try plus three retries.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.WindowManager;

import java.util.Collections;
import java.util.List;

import jp.noahapps.sdk.Noah;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Ad offers: connection, commit retries, user id, banner, offer and reward. */
@RunWith(AppRunner.class)
public class NoahPassTest {
	/**
	 * Ordinal of the active state, since getState reports an int.
	 */
	static final int ACTIVE = NoahPassManager.eState.nActive.ordinal();
	neon activity;
	NoahPassManager noah = NoahPassManager.getInstance();

	@Before
	public void connect() {
		activity = App.start();
		// 900 is the result these tests treat as success; the connect must reach the active state
		// before any test body runs.
		Noah.commitResult = 900;
		noah.Connect(false);
		App.idle();
		assertEquals(ACTIVE, NoahPassManager.getState());
		Noah.calls.clear();
	}

	/**
	 * Counts logged calls by prefix, so "offer:user-1:4" also matches anything logged after that
	 * prefix.
	 */
	private static int count(String call) {
		int n = 0;
		for (String c : Noah.calls) {
			n += c.startsWith(call) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void failedCommitRetriesConnectThreeTimes() {
		Noah.commitResult = 901;
		noah.Connect(false);
		App.idle();

		// Four commits are the failed first one plus three retries; the state still ends active
		// afterwards.
		assertEquals(4, count("commit:noah-offer-id"));
		assertEquals(ACTIVE, NoahPassManager.getState());
		noah.Pause();
		assertEquals(1, count("pause"));
	}

	@Test
	public void userIdEnablesOffers() {
		NoahPassManager.setUserID("user-1");
		App.idle();
		assertEquals(1, NoahPassManager.isEnableOffer());

		NoahPassManager.showOffer(1);
		App.idle();
		assertEquals(1, count("offer:user-1:4"));
	}

	@Test
	public void failedUserIdIsResentThreeTimes() {
		Noah.guidResult = 901;
		NoahPassManager.setUserID("user-2");
		App.idle();
		// Reset only after idle has run the first send and its three retries.
		Noah.guidResult = 900;

		assertEquals(4, count("guid:user-2"));
		assertEquals(0, NoahPassManager.isEnableOffer());
	}

	@Test
	public void bannerShowsUntilResetLayout() {
		NoahPassManager.showBanner(1);
		App.idle();
		assertEquals(NoahPassManager.eState.nActiveBanner.ordinal(), NoahPassManager.getState());
		assertEquals(1, noah.mBanner.getChildCount());
		assertNotNull(noah.mBanner.getParent());

		NoahPassManager.resetLayout();
		App.idle();
		assertEquals(ACTIVE, NoahPassManager.getState());
		assertEquals(0, noah.mBanner.getChildCount());
	}

	@Test
	public void rewardShowsTheSdkViewInItsWindowUntilResetLayout() {
		NoahPassManager.showReward();
		assertEquals(NoahPassManager.eState.nActiveReward.ordinal(), NoahPassManager.getState());
		App.idle();
		assertEquals(1, noah.mReward.getChildCount());
		View sdkView = noah.mReward.getChildAt(0);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) noah.mReward.getLayoutParams();
		assertEquals(320, params.width);
		assertEquals(50, params.height);

		NoahPassManager.resetLayout();
		App.idle();
		assertEquals(0, noah.mReward.getChildCount());
		NoahPassManager.showReward();
		App.idle();
		// The second showReward reuses the same SDK view, and the reward container is added to the
		// window manager only once.
		assertSame(sdkView, noah.mReward.getChildAt(0));
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		assertEquals(1, Collections.frequency(views, noah.mReward));
	}
}
