/*
 * Singleton that drives the Noah SDK for a banner, a reward panel, an offer wall and a user-id
 * hand-off, tracking progress in two state enums. Init must run first. It keeps the activity and,
 * on the UI thread, sizes the reward and banner containers for tablet or phone and attaches the
 * banner. Connect either connects or commits, and onCommit's result code moves mState to nActive.
 * From there showBanner and showReward move the state to nActiveBanner or nActiveReward until
 * resetLayout returns it to nActive. setUserID sends an id only once connected, and onGUID marks
 * it done, which isEnableOffer and showOffer require.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jp.noahapps.sdk.Noah;

public class NoahPassManager {

	private static final String TAG = "NoahMan";
	private static NoahPassManager instance = new NoahPassManager();
	
	/**
	 * Only ORIENTATION_NONE is ever compared. Any other value takes the first branch in showBanner
	 * and the landscape type in showOffer.
	 */
	private static final int	ORIENTATION_NONE 		= 0;
	private static final int	ORIENTATION_REVERSE	= 1;
	private static final int	ORIENTATION_SENSOR		= 2;

	NoahPassManager.eState	mState		= eState.nConnectNone;
	private eSetUserIdState	mSetUserState = eSetUserIdState.nSetUserIdNone;
	
	private Activity	mContext	= null;
	/**
	 * One counter serves both the commit retries and the GUID retries. userID and a non-retry
	 * Connect reset it.
	 */
	private int			mRetryCount	= 0;
	String				mUserID	= null;
	
	RelativeLayout				mLayout	= null;
	LinearLayout				mBanner	= null;
	LinearLayout				mReward	= null;
	
	public static NoahPassManager getInstance() {
		return instance;
	}
	
	private NoahPassManager() { 
		;
	}

	/**
	 * Connect turns SDK debug mode on only when this returns 1.
	 */
	private native int getDebugMode();

	public void Init(Activity context) {
		mContext = context;
		
		final NoahPassManager instance = NoahPassManager.getInstance();
		final Activity context2 = mContext;

		mState = eState.nConnectNone;
		// The views are built on the UI thread, so mReward and mBanner stay null until this runs.
		// onReward and showBanner return early while they are null.
		mContext.runOnUiThread(new Runnable() {
			public void run() {

				Configuration config = context2.getResources().getConfiguration();
				boolean IsTablet = false;
					
				// smallestScreenWidthDp is unavailable before API 13, so there the screenLayout
				// size class decides, with large or xlarge counting as a tablet. Otherwise a
				// smallest width of 600dp or more counts: 600 is a tablet, 599 is a phone.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
					switch (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
						case Configuration.SCREENLAYOUT_SIZE_LARGE:
						case Configuration.SCREENLAYOUT_SIZE_XLARGE:
							IsTablet = true;	// タブレット
							break;

						default:
							IsTablet = false;
							break;
					}
				} else {
					if (config.smallestScreenWidthDp >= 600) {
						IsTablet = true;	// タブレット
					} else {
						IsTablet = false;
					}
				}
								
				LayoutParams param1 = null;
				LayoutParams param2 = null;

				// ---------- GALLERY LANDSCAPE ----------
				if (IsTablet == true) {
					param1 = new LayoutParams(728, 90);	// ランドスケープ・タブレット
					instance.mReward = new LinearLayout(instance.mContext);
					instance.mReward.setLayoutParams(param1);
					// Minimum sizes mirror the params because onReward reads getMinimumWidth and
					// getMinimumHeight to size the reward window.
					instance.mReward.setMinimumWidth(728);
					instance.mReward.setMinimumHeight(90);
				} else {
					param1 = new LayoutParams(480, 60);	// ランドスケープ・スマホ
					instance.mReward = new LinearLayout(instance.mContext);
					instance.mReward.setLayoutParams(param1);
					instance.mReward.setMinimumWidth(480);
					instance.mReward.setMinimumHeight(60);
				}

				// ---------- GALLERY POTRAIT ----------
				if ((config.orientation & Configuration.ORIENTATION_PORTRAIT) == 0) {
					// Outside portrait the landscape sizes above stay, by the same test as onReward.
				} else if (IsTablet == true) {
					// In portrait the landscape container is replaced, so a portrait tablet ends
					// at 1024x70 and a portrait phone at 320x50.
					param1 = new LayoutParams(1024, 70);	// ポートレート・タブレット
					instance.mReward = new LinearLayout(instance.mContext);
					instance.mReward.setLayoutParams(param1);
					instance.mReward.setMinimumWidth(1024);
					instance.mReward.setMinimumHeight(70);
				} else {
					param1 = new LayoutParams(320, 50);	// ポートレート・スマホ
					instance.mReward = new LinearLayout(instance.mContext);
					instance.mReward.setLayoutParams(param1);
					instance.mReward.setMinimumWidth(320);
					instance.mReward.setMinimumHeight(50);
				}

				// ---------- BANNER LANDSCAPE ----------
				param2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				instance.mBanner = new LinearLayout(instance.mContext);
				instance.mBanner.setLayoutParams(param2);
				instance.mBanner.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

				// タブレットが2解像度なので別処理
				if (IsTablet == true) {
					param2 = new LayoutParams(1280, 80);	// ランドスケープ・タブレット
					instance.mBanner.setMinimumWidth(1280);
					instance.mBanner.setMinimumHeight(80);
				} else {
					// On phones the params (800x480) and the minimums (480x80) differ. addView
					// below uses param2, and showBanner later swaps the params for wrap-content.
					param2 = new LayoutParams(800, 480);
					instance.mBanner.setMinimumWidth(480);
					instance.mBanner.setMinimumHeight(80);
				}

				instance.mBanner.setLayoutParams(param2);
				
				// The banner container is attached once, here. showBanner only swaps its child and
				// params.
				getRootView(context2).addView(instance.mBanner, param2);
					
			}

		});
		
		
	}

	public void onReward(int resultCode, final View view) {
		
		final NoahPassManager instance = NoahPassManager.getInstance();
		final Activity context = instance.mContext;
		final LinearLayout Reward = instance.mReward;
		
		// Guards against calls before Init's UI-thread work has created the container.
		if ((context == null) || (Reward == null)) {
			return;
		}
		// Other result codes show nothing.
		if (resultCode == 900) {	// SUCCESS
			// UIスレッド上で行わせるためにRunnableサブクラスのインスタンスとし、
			// 引数としてランタイムに渡す
			context.runOnUiThread( new Runnable() {
				public void run(){
					if (instance.mReward != null) {
						// A view that already has a parent would throw when added, so the same
						// view is added at most once.
						if (view.getParent() == null) {
							instance.mReward.addView(view);
						}
						// The panel gets its own window through WindowManager, added only while it
						// is unattached. Later successes just add the view.
						if (instance.mReward.getParent() == null) {
							Configuration config = context.getResources().getConfiguration();

							LayoutParams param1 = null;
							// The two branches differ only in the 100-pixel lift from the bottom
							// edge in portrait.
							if ((config.orientation & Configuration.ORIENTATION_PORTRAIT) != 0) {
								param1 = new LayoutParams(Reward.getMinimumWidth(), Reward.getMinimumHeight(), LayoutParams.TYPE_APPLICATION_PANEL, LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
								param1.format = PixelFormat.TRANSPARENT;
								param1.gravity = Gravity.BOTTOM;
								param1.y = 100; // リワードバナーの位置を上に上げる

								context.getWindowManager().addView(Reward, param1);
							} else {
								param1 = new LayoutParams(Reward.getMinimumWidth(), Reward.getMinimumHeight(), LayoutParams.TYPE_APPLICATION_PANEL, LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
								param1.format = PixelFormat.TRANSPARENT;
								param1.gravity = Gravity.BOTTOM;

								context.getWindowManager().addView(Reward, param1);
							}
						}
					}
				}
			});
		}
	}

	final ViewGroup getRootView(Activity activity) {
		return (ViewGroup)activity.findViewById(android.R.id.content);
	}

	private boolean IsTablet() {
		// Uses the same tablet test as Init, applied to the application context's configuration.
		Configuration config = mContext.getApplicationContext().getResources().getConfiguration();
		boolean IsTablet = false;
			
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			switch (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					IsTablet = true;	// タブレット
					break;

				default:
					IsTablet = false;
					break;
			}
		} else {
			if (config.smallestScreenWidthDp >= 600) {
				IsTablet = true;	// タブレット
			} else {
				IsTablet = false;
			}
		}
		
		return IsTablet;
	}

	/**
	 * Does nothing unless the state is exactly nActive, so an already shown banner or reward
	 * blocks this until resetLayout. Orientation and tablet size pick the argument passed to
	 * Noah.getBanner.
	 */
	public static void showBanner(final int orientation) {

		final NoahPassManager instance = NoahPassManager.getInstance();
		final Activity context = instance.mContext;
		final LinearLayout Banner = instance.mBanner;
		
		if ((context == null) || (Banner == null)) {
			return;
		}
			
		// Computed before posting. On the UI thread the checks run in order: SDK connection, root
		// view, then exact state.
		final boolean tablet = instance.IsTablet();
		context.runOnUiThread( new Runnable() {
			public void run() {
				if (Noah.isConnected() == false) {
					return;
				}
				if (instance.getRootView(context) == null) {
					return;
				}
				if (instance.mState != eState.nActive) {
					return;
				}

				View view = null;
				if (orientation != ORIENTATION_NONE) {
					if (tablet == false) {
						view = Noah.getBanner(100);
					} else {
						view = Noah.getBanner(203);
					}
				} else {
					if (tablet == false) {
						view = Noah.getBanner(102);
					} else {
						view = Noah.getBanner(303);
					}
				}	
				if (view == null) {
					return;
				}
				// If this banner is already shown, nothing changes, and the state stays nActive.
				if (view.getParent() == Banner) {
					return;
				}
				// Clearing first leaves at most one banner child.
				Banner.removeAllViews();
				// The banner's parent is the content FrameLayout, so its params must be FrameLayout's.
				FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				Noah.setBannerEffect(401);
				param1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		
				Banner.setLayoutParams(param1);
				Banner.addView(view);

				// nActiveBanner blocks later showBanner and showReward calls until resetLayout.
				instance.mState = eState.nActiveBanner;
			}
		});
	}

	public static void resetLayout() {

		final NoahPassManager instance = NoahPassManager.getInstance();
		final Activity context = instance.mContext;
		if (context == null) {
			return;
		}
		context.runOnUiThread( new Runnable() {
			public void run() {
				if (instance.mBanner != null) {
					instance.mBanner.removeAllViews();
				}
				if (instance.mReward != null) {
					instance.mReward.removeAllViews();
				}
			}
		});
		
		// Only nActiveBanner and nActiveReward drop back to nActive. Connection states below
		// nActive are left as they are.
		if(instance.mState.ordinal() > eState.nActive.ordinal()) {
			instance.mState = eState.nActive;
		}
	}


	public void Pause() {
		Noah.onPause();
	}
	
	public void Connect(boolean retry) {
		final Activity context = mContext;

		if(context != null) {
			// A retry from onCommit keeps the counter, so its limit still holds.
			if(retry == false) {
				mRetryCount = 0;
				NoahPassManager.resetUserID("");	// 接続確認をしてからSetUserIDするので、前のストックをすべて捨てる
			}
		
			// nConnectStart is below nActive, so banner, reward and offer stay blocked until
			// onCommit succeeds.
			mState = eState.nConnectStart;
		
			// When already connected, only the offer id is committed, and no credentials are
			// reread.
			if (Noah.isConnected() == false) {
				String AppID, SecretKey, OfferID;

				Noah.setDebugMode(getDebugMode() == 1);
				AppID = UserString.getInstance().getUserString(UserString.eStringIndex.nNoahPassAppID);
				SecretKey = UserString.getInstance().getUserString(UserString.eStringIndex.nNoahPassSecretKey);
				OfferID = UserString.getInstance().getUserString(UserString.eStringIndex.nNoahPassOfferID);

				Noah.connect(context, AppID, SecretKey, 0, OfferID);
			} else {
				String OfferID = UserString.getInstance().getUserString(UserString.eStringIndex.nNoahPassOfferID);

				Noah.commit(OfferID);
			}
		}
	}

	/**
	 * Ignores its result. State changes come from onCommit.
	 */
	public void onConnect(int resultCode) {
	}

	/**
	 * 600 is handled as success. 901 and 800 retry Connect up to 3 times, 4 attempts in all. After
	 * that the state becomes nActive only if Noah.isConnected() is true, and the counter is cleared for the
	 * next round.
	 */
	public void onCommit(int resultCode) {
		switch (resultCode) {
			case 600:	// 二重送信	※成功時の動作と同じなので下を見ること
			case 900:	// 成功
				mState = eState.nActive;
				break;

			case 901:	// 失敗
			case 800:	// 未接続
				if(mRetryCount < 3) {
					mRetryCount ++;
					Connect(true);
					break;
				} else {
					if(Noah.isConnected() == true) {
						mState = eState.nActive;
					}
				}
				// Reached only once the retry limit is exhausted, not after a retry.
				mRetryCount = 0;
				break;
			case 701:	// 名称が異なる
				break;
			case 700:	// 通貨数が不足
				break;

			case 902:	// タップが入った
				break;
			case 903:	// 終了ボタンが押された
				break;
		}
	}
	
	/**
	 * 900 completes the user-id step. 901 resends the same mUserID up to 3 times, then clears the
	 * counter while mSetUserState stays nSetUserIdStart, so isUseSetUserID keeps returning 0 until
	 * resetUserID.
	 */
	public void onGUID(int resultCode) {
		switch (resultCode) {
			case 900:	// 成功
				mSetUserState = NoahPassManager.eSetUserIdState.nSetUserIdEnd;
				break;
			case 901:	// 失敗
				if(mRetryCount < 3) {
					mRetryCount ++;
					setRetryUserID();
				} else {
					mRetryCount = 0;
				}
				break;
		}
	}

	public static int getState() {
		NoahPassManager instance = NoahPassManager.getInstance();

		return instance.mState.ordinal();
	}

	/**
	 * Returns 1 only when connected in any active state and no user id has been sent since the
	 * last reset.
	 */
	public static int isUseSetUserID() {
		NoahPassManager instance = NoahPassManager.getInstance();

		if (instance.mState.ordinal() < eState.nActive.ordinal()) {
			return 0;
		}
		if (instance.mSetUserState != eSetUserIdState.nSetUserIdNone)
		{
			return 0;
		}
		return 1;
	}
	
	/**
	 * The check runs on the UI thread. Of two queued calls only the first sends, because userID
	 * sets nSetUserIdStart before the second one runs.
	 */
	public static void setUserID(final String userID) {
		final NoahPassManager instance = NoahPassManager.getInstance();
		final Activity context = instance.mContext;

		if(context != null) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					if(0 != NoahPassManager.isUseSetUserID()) {
						instance.userID(userID);
					}
				}
			});
		}
	}

	/**
	 * A non-empty id forces a resend. An empty one, as passed by Connect, cancels any id in
	 * progress or already accepted.
	 */
	public static void resetUserID(final String userID) {
		NoahPassManager instance = NoahPassManager.getInstance();
		
		if(userID.length() > 0) {
			instance.mSetUserState = eSetUserIdState.nSetUserIdNone;
			NoahPassManager.setUserID(userID);
		} else {
			// Covers both nSetUserIdStart and nSetUserIdEnd.
			if(instance.mSetUserState.ordinal() >= eSetUserIdState.nSetUserIdStart.ordinal()) {
				instance.mSetUserState = eSetUserIdState.nSetUserIdNone;	// UserIDの送信停止
			}
		}
	}
	final void userID(String userID) {
		mUserID	= userID;
		// Resets the shared counter so the onGUID retries start from zero.
		mRetryCount	= 0;
		mSetUserState	= eSetUserIdState.nSetUserIdStart;
		
		Noah.setGUID(mUserID);
	}

	private void setRetryUserID() {
		Noah.setGUID(mUserID);
	}

	/**
	 * Returns 1 in any active state, including nActiveBanner and nActiveReward, provided the user
	 * id was accepted and the SDK can show an offer.
	 */
	public static int isEnableOffer() {
		NoahPassManager instance = NoahPassManager.getInstance();

		if (instance.mState.ordinal() >= eState.nActive.ordinal()) {
			if (instance.mSetUserState == eSetUserIdState.nSetUserIdEnd) {
				if (Noah.canShowOffer()) {
					return 1;
				}
			}
		}
		return 0;
	}

	public static void showOffer(final int orientation)	{
		final NoahPassManager instance = NoahPassManager.getInstance();
		final Activity context = instance.mContext;
	
		if (context == null) 
			return;
		if (instance.mSetUserState != eSetUserIdState.nSetUserIdEnd) 
			return;
		if (instance.mBanner == null ) 
			return;
	
		final int orientationType;
		// Only index 2 of each table is used: a non-NONE orientation passes 4, and NONE passes 5.
		final int landscapeType[] = {0, 2, 4};
		final int portraitType[] = {1, 3, 5};
	
		if (orientation != ORIENTATION_NONE) {
			orientationType = landscapeType[2];
		} else {
			orientationType = portraitType[2];
		}

		context.runOnUiThread( new Runnable() {
			public void run() {
				// Unlike isEnableOffer, the offer opens only while the state is exactly nActive,
				// checked at the time the UI thread runs this.
				if (instance.mState == eState.nActive) {
					Noah.showOffer(instance.mUserID,  orientationType);
				}
			}
		});
	}
	
	public static void showReward() {
		NoahPassManager instance = NoahPassManager.getInstance();

		// Runs on the caller's thread without a context check, and only from exactly nActive.
		if (instance.mState == eState.nActive) {
			Noah.setRewardEffect(401);
			Noah.showReward();

			instance.mState = eState.nActiveReward;
		}
	}

	/**
	 * 内部状態
	 */
	enum eState {
		/**
		 * Order matters: ordinals are compared, with nActive or above meaning connected, and
		 * getState hands them to native code.
		 */
		nConnectNone,					// 未接続
		nConnectStart,					// 接続中
		nConnectFail,					// 接続失敗
		nActive,						// 接続完了の状態
		nActiveBanner,					// 接続完了の状態でバナーを表示
		nActiveReward,					// 接続完了の状態でリワードを表示
	};
	
	/**
	 * Moves None to Start in userID, then Start to End in onGUID. resetUserID returns it to None.
	 */
	enum eSetUserIdState {
		nSetUserIdNone,					// SetUserIDを送ってないか、resetされた
		nSetUserIdStart,				// SetUserID送信中
		nSetUserIdEnd,					// SetUserID成功
	};
}
