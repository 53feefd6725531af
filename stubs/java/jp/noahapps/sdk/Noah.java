/*
 * Stand-in for the ad-offer SDK, which NoahPassManager drives. The ad service is not here:
 * connect, commit and set GUID answer through the Listener that the given activity implements,
 * posted to the main looper; banner and reward views are plain coloured views.
 * The answers of commit and set GUID can be set (commitResult, guidResult); calls lists what
 * was asked.
 */
package jp.noahapps.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class Noah {
	public interface Listener {
		void onConnect(int resultCode);

		void onCommit(int resultCode);

		void onGUID(int resultCode);

		void onReward(int resultCode, View view);
	}

	public static final List<String> calls = new ArrayList<String>();
	public static int commitResult = 900;
	public static int guidResult = 900;

	private static Activity activity;
	private static boolean connected;
	private static String guid;
	private static View reward;
	private static final View[] banners = new View[400];

	private Noah() {
	}

	private static void answer(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static Listener listener() {
		return activity instanceof Listener ? (Listener) activity : null;
	}

	/** Whether the SDK is connected. */
	public static boolean isConnected() {
		return connected;
	}

	/** Debug flag. */
	public static void setDebugMode(boolean debug) {
		calls.add("debug:" + debug);
	}

	/** Connects, then commits the offer. */
	public static void connect(Activity context, String appID, String secretKey, int mode, String offerID) {
		calls.add("connect:" + appID + ":" + secretKey + ":" + offerID);
		activity = context;
		connected = true;
		answer(new Runnable() {
			public void run() {
				if (listener() != null) {
					listener().onConnect(900);
				}
			}
		});
		commit(offerID);
	}

	/** Commits by offer id. */
	public static void commit(String offerID) {
		calls.add("commit:" + offerID);
		final int result = commitResult;
		answer(new Runnable() {
			public void run() {
				if (listener() != null) {
					listener().onCommit(result);
				}
			}
		});
	}

	/** The banner view of a type. */
	public static View getBanner(int type) {
		if (!connected || type < 0 || type >= banners.length) {
			return null;
		}
		if (banners[type] == null) {
			banners[type] = new View(activity);
			banners[type].setBackgroundColor(Color.rgb(40, 160, 70));
			banners[type].setMinimumWidth(320);
			banners[type].setMinimumHeight(50);
		}
		return banners[type];
	}

	/** Banner effect. */
	public static void setBannerEffect(int effect) {
		calls.add("effect:" + effect);
	}

	/** Pause. */
	public static void onPause() {
		calls.add("pause");
	}

	/** Sets the user's GUID. */
	public static void setGUID(String userID) {
		calls.add("guid:" + userID);
		final int result = guidResult;
		if (result == 900) {
			guid = userID;
		}
		answer(new Runnable() {
			public void run() {
				if (listener() != null) {
					listener().onGUID(result);
				}
			}
		});
	}

	/** Whether offers can be shown: connected with a GUID set. */
	public static boolean canShowOffer() {
		return connected && guid != null;
	}

	/** Shows the offer list. */
	public static void showOffer(String userID, int orientationType) {
		calls.add("offer:" + userID + ":" + orientationType);
	}

	/** Reward effect. */
	public static void setRewardEffect(int effect) {
		calls.add("rewardEffect:" + effect);
	}

	/** Shows the reward: the reward view is handed to the listener. */
	public static void showReward() {
		calls.add("reward");
		if (reward == null) {
			reward = new View(activity);
			reward.setBackgroundColor(Color.rgb(220, 180, 30));
		}
		final View view = reward;
		answer(new Runnable() {
			public void run() {
				if (listener() != null) {
					listener().onReward(900, view);
				}
			}
		});
	}
}
