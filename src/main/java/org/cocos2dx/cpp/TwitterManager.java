/*
 * Connects a cocos2d-x game to Twitter through twitter4j's asynchronous client and reports every
 * outcome back to native code through JNI callbacks. Each public entry point first calls
 * SetTwitter, which builds a fresh client bound to that flow's listener and loads a saved access
 * token. With a token, the request goes out at once; otherwise the flow either reports a
 * no-account result or starts browser authorization. Browser authorization stores the request
 * token, opens the authorization URL, and waits for onNewIntent to pass back the verifier. The
 * singleton's fields (client, activity, request and access tokens, pending tweet and friend
 * parameters) are shared by all flows, so a new flow replaces the previous one's client and
 * listener.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import twitter4j.AsyncTwitter;
import twitter4j.AsyncTwitterFactory;
import twitter4j.Friendship;
import twitter4j.IDs;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterListener;
import twitter4j.TwitterMethod;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterManager {
	static private TwitterManager mInstance = new TwitterManager();;
    
	/**
	 * Request code passed to startActivityForResult whenever a listener opens the authorization
	 * URL in a browser.
	 */
	static final private int kRequestCode = 2;  
    
	static final private String kAppTagName = "Neon";

	// @para nSmall     ミニアイコン
	// @para nNormal    通常アイコン
	// @para nLarge     ラージアイコン
	public enum eProfileImgSize {
		/**
		 * Constants are picked by ordinal from an int that native code passes in, so the order
		 * matters: 0 is nNormal, 1 is nSmall, 2 is nLarge.
		 */
		nNormal, 
		nSmall, 
		nLarge,
	};

    // HTTPレスポンスコード
    static private final int nHttpResponseOK = 200;
    static private final int nHttpResponseNotRequest = 304;
    static private final int nHttpResponseBadRequest = 400;
    /**
     * Of these constants, only 200 and 401 are sent by the code below; client failures pass the
     * exception's own status code through instead.
     */
    static private final int nHttpResponseUnauthorized = 401;
    static private final int nHttpResponseForbidden = 403;
    static private final int nHttpResponseNotFound = 404;
    static private final int nHttpResponseNotAcceptable = 406;
    static private final int nHttpResponseGone = 410;
    static private final int nHttpResponseUpprocessableEntity = 422;
    static private final int nHttpResponseEnhanceYourCalm = 420;
    static private final int nHttpResponseTooMenyRequests = 429;    
    static private final int nHttpResponseInternalServerError = 500;
    static private final int nHttpResponseBadGateway = 502;
    static private final int nHttpResponseServiceUnavailable = 503;
    static private final int nHttpResponseGatewayTimeout = 504;    
    
	/**
	 * Set by SetTwitter on each flow; the listeners use it to launch the browser and Tweet uses it
	 * to reach the UI thread.
	 */
	Activity mActivity;
	
	/**
	 * In-memory token, read before the natively stored one; listeners set it after authorization
	 * and ResetAccessToken clears it.
	 */
	AccessToken mAccessToken = null;
	/**
	 * Written when a request token arrives and read by onNewIntent, so the browser redirect must
	 * follow a request-token callback.
	 */
	RequestToken mRequestToken;
	
	private String mTweetText = "";
	private String mTweetImagePath = "";
    private static final String TWEET_IMAGE_NAME = "tweetImage.png";
	
	// Twitter
	private AsyncTwitterFactory mFactory = null;
	AsyncTwitter mTwitter = null;

    /**
     * The friend, output path and size are kept in fields because showUser is asynchronous and
     * gotUserDetail needs them later.
     */
    private long mFriendUserID = 0;
    
    String      mFriendOutputImagePath = "";
    int         mFriendOutputImageSize = 0;
    
    private ResponseList<User> mUsersList = null;
    
	private TwitterManager() {
	}
	
	public static TwitterManager getInstance() {
		return mInstance;
	}

	/**
	 * Twitter profile情報をクリア
	 * */
	public synchronized void ClearTwitterProfileData() {
		// Null check covers the case where no profile list has been set yet.
		if (mUsersList != null) {
			mUsersList.clear();
		}
	}
    
    final synchronized void AccessFriend() {
		// Asynchronous; the result arrives in mGetProfileImgListener, the listener that GetProfile
		// passes to SetTwitter.
		mTwitter.showUser(mFriendUserID);
    }    
    
    final synchronized int ConvertErrorCode(final int errorCode) {
        // Maps a Twitter API error code to one of the result codes that native code expects, for
        // example 63 gives the suspended-account code and 999 gives the unknown-error code.
        FriendinvitationResult result = FriendinvitationResult.getInstance();
        
        switch (errorCode) {
            // アカウント停止中
            case 50:
            case 63:
                return result.getResultCodeSuspendedAccountError();
                
            // 連携アカウント不正 / 認証情報更新要求 / その他回復処理が必要
            case 32:
            case 64:
            case 231:
            case 135:
            case 215:
                return result.getResultCodeGrantedError();

            // 要求可能度を超過 / 対象となるデータが存在しない
            case 88:
            // Codes 88 and 34 have no return of their own and fall through, so they share the
            // connected-error code with 92, 185 and 187.
            case 34:
                
            // セキュリティ上のエラー(IPアドレス制限）/ システムまたはサーバー情報を取得することができません
            case 92:                
            case 185:
            case 187:                
                return result.getResultCodeConnectedError();
                
            default:
                break;
        }   // end of switch (...
        
        // * 上記以外のエラーは未定義エラーとして処理
    
        return result.getResultCodeUnknownError();
    }

    //***************************************************************************************
    final native void GetFollowingUserIDResultCallbackJNI(
            final long[] pUserIDs,
            final String prevCursor,
            final String nextCursor,
            final int result);
    
    //***************************************************************************************
    final native void GetLookupUserResultCallbackJNI(
            final long userID,
            final String nickName,
            final String screenName,
            final boolean nIsVerified,
            final boolean bIsLast,
            final int result);
    
    //***************************************************************************************
    final native void GetLookupFriendshipResultCallbackJNI(
            final long[] pUserIDs,
            final String[] pConnectedState,
            final int nFriendshipCount,            
            final int result);
    
    final synchronized boolean GetProfileImg(final User user,
            final String strOutputImagePath,
            final int nOutputImageSize) {
        
        try {
            String strProfileImageUrl = "";
            
            // An index outside 0 to 2 throws ArrayIndexOutOfBoundsException, which the catch below
            // turns into a false result; for example 2 selects nLarge and the bigger image URL.
            final eProfileImgSize eSize = eProfileImgSize.values()[nOutputImageSize];

            switch(eSize) {
            case nNormal:
                strProfileImageUrl = user.getProfileImageURL();
                break;
            case nSmall:
                strProfileImageUrl = user.getMiniProfileImageURL();
                break;
            case nLarge:
                strProfileImageUrl = user.getBiggerProfileImageURL();
                break;
            default:
                strProfileImageUrl = user.getProfileImageURL();
                break;
            }
            
            // A null or malformed URL throws here and also ends in false.
            URL url = new URL(strProfileImageUrl);
            
            // If decoding fails, bitmap is null and the method returns false before the output
            // file is opened.
            InputStream is = url.openConnection().getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            if (bitmap == null) {
                return false;
            }
            
            // The output path is relative to the app's files directory, so a value such as
            // "friend.png" is written directly under it.
            FileOutputStream out = new FileOutputStream(neon.getMainActivity().getFilesDir().getAbsolutePath() + "/" + strOutputImagePath);
            
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
    }
    
    final native void GetProfileTwitterResultCallbackJNI(
            final long userId,
            final String nickName,
            final String screenName,
            final String friendImagePath,
            final boolean isVerified,
            final int result);
    
    /**
     * The cached token wins; only when it is null are key and secret read from native storage, and
     * both must be non-null to build a token, otherwise null signals that the user has no account.
     */
    private AccessToken LoadAccessToken() {
        AccessToken accessToken = null;
        
    	if (mAccessToken != null) {
    		accessToken = mAccessToken;
    	} else {
        	String key = LoadTwitterAccessTokenJNI();
        	String secret = LoadTwitterAccessTokenSecretJNI();
    
        	if ((key != null) && (secret != null)) {
        		accessToken = new AccessToken(key, secret);
        	}
    	}
    	return accessToken;
    }
    
    private native String LoadTwitterAccessTokenJNI();
    private native String LoadTwitterAccessTokenSecretJNI();

    
    //***************************************************************************************
    /**
     * 保持しているAccessTokenをクリア。
     * */
	public static void ResetAccessToken() {
	    // Clears only the in-memory token, so the next LoadAccessToken reads the natively stored
	    // pair again.
	    final TwitterManager instance = TwitterManager.getInstance();
	    
	    if (instance != null) {
            instance.mAccessToken = null;
	    }
	}

	/**
	 * Hands token and secret to native code in two separate calls; a null token throws before
	 * either call.
	 */
	final void SaveAccessToken(final AccessToken token) {
	    this.SaveTwitterAccessTokenJNI(token.getToken());
	    this.SaveTwitterAccessTokenSecretJNI(token.getTokenSecret());
	}

	private native void SaveTwitterAccessTokenJNI(final String token);
    private native void SaveTwitterAccessTokenSecretJNI(final String secret);
    private native void SaveTwitterUserIdResultCallbackJNI(final long userID, final int result);
	
    /**
     * Creates a new client on every call and attaches only the given listener, so callbacks from
     * earlier requests made on an older client are not received by this one; the returned token is
     * not yet set on the client, and callers do that themselves.
     */
    private AccessToken SetTwitter(
        final Activity activity,
        final String consumeKey,
        final String consumeSecret,
        final TwitterListener listener) {
    
    this.mActivity = activity;
    
    this.mFactory = new AsyncTwitterFactory();
    this.mTwitter = mFactory.getInstance();

    this.mTwitter.addListener(listener);
    this.mTwitter.setOAuthConsumer(consumeKey, consumeSecret);

    final AccessToken accessToken = LoadAccessToken();

    return accessToken;
    }
    
	/**
	 * Listener for StartTwitter: runs browser authorization when needed and reports the resulting
	 * user ID.
	 */
	private final TwitterListener mStartListener = new TwitterAdapter() {

		public void gotOAuthRequestToken(RequestToken token) {	    
			// Kept so that onNewIntent can exchange it, together with the verifier, for an access
			// token.
			TwitterManager.this.mRequestToken = token;
			
			// startActivityForResult .. 呼び出し先から返ってきた際に結果コード付きで呼び出すことができる
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(token.getAuthorizationURL()));
			mActivity.startActivityForResult(intent, kRequestCode);
		}

		public void gotOAuthAccessToken(AccessToken token) {	    
			TwitterManager.this.mAccessToken = token;

			TwitterManager.this.SaveAccessToken(token);							// SAVE
			TwitterManager.this.mTwitter.setOAuthAccessToken(token);

	        // The user ID comes from the access token itself, so no further request is needed to
	        // report it.
	        SetUserID(token.getUserId(), FriendinvitationResult.getInstance().getResultCodeSuccess());
		}

		public void onException(TwitterException e, TwitterMethod method) {
	        // Any failure reports user ID 0 together with the converted error code.
	        TwitterManager.this.SetUserID(0, TwitterManager.this.ConvertErrorCode(e.getErrorCode()));
	        
	        e.printStackTrace();
		}
	};
	
    final synchronized void SetUserID(final long userID, final int result) {
        SaveTwitterUserIdResultCallbackJNI(userID, result);
    }

	/**
	 * ブラウザでTwitterのタイムラインを開く。
	 * 
	 */
	public static void ShowTimeline(long userID) {
		String url = "";

		if (0L != userID) {
			url += "https://twitter.com/intent/user?user_id=" + String.valueOf(userID);
		} else {
			url += "https://twitter.com/intent/timeline";
		}
		neon.startBrowser(url);
    }

    private native void StartupGetProfilesTwitterResultCallbackJNI(final int result);
    
	final synchronized void Tweet() {
		// The text and path are copied into locals before the UI-thread Runnable is queued, so a
		// later StartPostingTwitter changing the fields does not alter the post already being
		// prepared.
		final String strTweetImagePath = this.mTweetImagePath;
		final String strTweetText = this.mTweetText;

		// A null or empty image path posts text only in the else branch; a non-empty one attaches
		// media.
		if ((this.mTweetImagePath != null) && (strTweetImagePath.length() > 0)) {
	        // The image branch runs on the activity's UI thread; the outcome arrives in
	        // mPostingListener's updatedStatus or onException.
	        mActivity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
            		final StatusUpdate statusUpdate = new StatusUpdate(strTweetText);

            		// The image is looked up first in the app's files directory and, if no file
            		// exists there, opened from the assets under the same relative path.
            		String path = neon.getMainActivity().getFilesDir().getAbsolutePath() + "/" + strTweetImagePath;
            		File pic = new File(path);
            		InputStream is = null;
                    try {
                        // 保存領域になければアセットから読み込む
                        if (pic.exists()) {
                            is = new FileInputStream(pic);
                        } else {
                            is = neon.getMainActivity().getResources().getAssets().open(strTweetImagePath);
                        }
                        
                		// The media is always uploaded under the fixed name TWEET_IMAGE_NAME,
                		// whatever the source file is called.
                		statusUpdate.setMedia(TWEET_IMAGE_NAME, is);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The image cannot be read: nothing is posted and the unknown error is reported.
                        TwitterManager.this.TweetResultCallbackJNI(FriendinvitationResult.getInstance().getResultCodeUnknownError());
                        return;
                    }

					TwitterManager.this.mTwitter.updateStatus(statusUpdate);
	            }
	        });
		} else {
		    // Text-only post; the result is reported through the same mPostingListener callbacks.
		    final StatusUpdate statusUpdate = new StatusUpdate(strTweetText);
		    TwitterManager.this.mTwitter.updateStatus(statusUpdate);
		}
	}
	
	/**
	 * Listener for GetProfile: fetches one friend's details, saves the profile image, and
	 * authorizes in the browser first when no token exists.
	 */
	private final TwitterListener mGetProfileImgListener = new TwitterAdapter(){
		
		public void gotUserDetail(User user) {
		    // The image is written before the native callback so the path passed on refers to a
		    // finished file; when it cannot be written, the unknown error is reported instead.
		    final boolean saved = TwitterManager.this.GetProfileImg(user, mFriendOutputImagePath, mFriendOutputImageSize);

		    TwitterManager.this.GetProfileTwitterResultCallbackJNI(
		            user.getId(),
		            user.getName(),
		            user.getScreenName(),
		            mFriendOutputImagePath,
		            user.isVerified(),
		            saved ? FriendinvitationResult.getInstance().getResultCodeSuccess() : FriendinvitationResult.getInstance().getResultCodeUnknownError());
		}

		public void gotOAuthRequestToken(RequestToken token) {
			TwitterManager.this.mRequestToken = token;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(token.getAuthorizationURL()));
			mActivity.startActivityForResult(intent, kRequestCode);
		}

		// After authorization the token is set in memory and on the client, and the pending friend
		// fetch is then started.
		public void gotOAuthAccessToken(AccessToken token){
            TwitterManager.this.mAccessToken = token;
            TwitterManager.this.mTwitter.setOAuthAccessToken(token);
            TwitterManager.this.AccessFriend();
		}

        public void onException(final TwitterException e, final TwitterMethod method) {
            final int resultCode = TwitterManager.this.ConvertErrorCode(e.getErrorCode());
            
            // On failure, empty ID, names and path are sent together with the converted code so
            // that native code always gets one reply.
            TwitterManager.this.GetProfileTwitterResultCallbackJNI(0L, "", "", "", false, resultCode);
            
            e.printStackTrace();
        }
	};

	/**
	 * 
	 * @param activity
	 * @param consumerKey
	 * @param consumerSecret
	 * @param friendID
	 */
	public void GetProfile(Activity activity, String consumerKey, String consumerSecret, long friendID, String outputImagePath, int outputImageSize) {
	    // Stored before the request because the listener reads them when the user details arrive.
	    this.mFriendUserID = friendID;
	    this.mFriendOutputImagePath = outputImagePath;
	    this.mFriendOutputImageSize = outputImageSize;
	    
        final AccessToken accessToken = SetTwitter(activity, consumerKey, consumerSecret, this.mGetProfileImgListener);

        if (accessToken != null) {
			this.mTwitter.setOAuthAccessToken(accessToken);
	        this.AccessFriend();
	        
        } else {
            // Without a saved token this flow does not start authorization and reports the
            // no-account code straight away.
            this.GetProfileTwitterResultCallbackJNI(0L, "", "", "", false, FriendinvitationResult.getInstance().getResultCodeNonAccountsError());
        }
	}
	
	final native void TweetResultCallbackJNI(final int result);
	
	/**
	 * Twitterのタイムラインへ呟く。
	 * 結果はJavaBridge経由でcocos2d-x側の関数をコールして通知する。
	 *
	 * 対象アプリにてアクセスを許可したアカウントのタイムラインへ呟く。
	 * 
	 * */
	public void StartPostingTwitter(Activity activity, String consumerKey, String consumerSecret, String tweetText, String tweetImagePath) {
		this.mActivity = activity;

		this.mTweetText = tweetText;
		this.mTweetImagePath = tweetImagePath;

        // mPostingListener receives the result of both the post and any later authorization.
        final AccessToken accessToken = SetTwitter(activity, consumerKey, consumerSecret, this.mPostingListener);

        if (accessToken != null) {
	        this.mTwitter.setOAuthAccessToken(accessToken);
	        this.Tweet();
        } else {
            // Without a saved token the post is not attempted and the no-account code is reported.
            this.TweetResultCallbackJNI(FriendinvitationResult.getInstance().getResultCodeNonAccountsError());
        }
	}
	
	public void StartPostingTwitterDirect(
	        final Activity activity,
	        final String consumerKey,
	        final String consumerSecret,
	        final String tweetText, final String tweetImagePath) {
	    
	    // Forwards its arguments unchanged, so it behaves exactly like StartPostingTwitter.
	    this.StartPostingTwitter(activity, consumerKey, consumerSecret, tweetText, tweetImagePath);
	}

	/**
	 * Twitterへのアクセス準備開始
	 */
	public void StartTwitter(Activity activity, String consumerKey, String consumerSecret) {
        // The flow used to sign in: with a stored token it reports the user ID at once, otherwise
        // it begins browser authorization.
        final AccessToken accessToken = SetTwitter(activity, consumerKey, consumerSecret, this.mStartListener);
        
        if (accessToken != null) {
            this.mTwitter.setOAuthAccessToken(accessToken);
            this.SetUserID(accessToken.getUserId(), FriendinvitationResult.getInstance().getResultCodeSuccess());
        } else {
            UserString data = UserString.getInstance();
            // The callback URL for authorization is a string fetched from native code by the
            // nUrlSchemeHeader index.
            String strURL = data.getUserString(UserString.eStringIndex.nUrlSchemeHeader);
            
            // The request token arrives in mStartListener.gotOAuthRequestToken, which opens the
            // browser.
            this.mTwitter.getOAuthRequestTokenAsync(strURL);
        }
	}
	
	public synchronized void StartupGetProfilesTwitter(
	        final Activity activity,
	        final String consumerKey,
	        final String consumerSecret,
	        final long[] pUserIDs) {

	    final FriendinvitationResult result = FriendinvitationResult.getInstance();

	    // Reports success to native code straight away, without any network request.
	    StartupGetProfilesTwitterResultCallbackJNI(result.getResultCodeSuccess());
	}

	/**
	 * Listener for StartPostingTwitter: reports the post result and, after browser authorization,
	 * saves the token and posts the pending tweet.
	 */
	private final TwitterListener mPostingListener = new TwitterAdapter() {

		public void updatedStatus(Status status) {
	        TwitterManager.this.TweetResultCallbackJNI(FriendinvitationResult.getInstance().getResultCodeSuccess());
		}

        public void gotOAuthRequestToken(RequestToken token) {
            TwitterManager.this.mRequestToken = token;
            
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(token.getAuthorizationURL()));
            mActivity.startActivityForResult(intent, kRequestCode);
        }

        public void gotOAuthAccessToken(AccessToken token) {
            TwitterManager.this.mAccessToken = token;

            TwitterManager.this.SaveAccessToken(token);                         // SAVE
            TwitterManager.this.mTwitter.setOAuthAccessToken(token);
            
            // Posts the text and image stored by StartPostingTwitter, which are still in the
            // fields at this point.
            TwitterManager.this.Tweet();
    	}

        public void onException(final TwitterException e, final TwitterMethod method) {
            final int result = TwitterManager.this.ConvertErrorCode(e.getErrorCode());
            
            // Errors both from posting and from authorization end up in the tweet result callback.
            TwitterManager.this.TweetResultCallbackJNI(result);
            
            e.printStackTrace();
        }
    };

	/**
	 * Twitterからのレスポンス
	 */
	public void onNewIntent(Intent intent) {
		if (intent != null) {
			Uri data = intent.getData();

			if (data != null) {
				// Only a redirect that carries oauth_verifier continues authorization; any other
				// intent is ignored.
				String verifier = data.getQueryParameter("oauth_verifier");
				
				if (verifier != null) {
					try {
						// Uses the request token saved by the listener; the access token then
						// arrives in whichever listener the latest SetTwitter attached.
						mTwitter.getOAuthAccessTokenAsync(mRequestToken, verifier);
	                    
	                } catch (Exception e) {
	                    // A failure to start the exchange is reported as a cancel through the
	                    // tweet callback, whichever flow began the authorization.
	                    TwitterManager.this.TweetResultCallbackJNI(FriendinvitationResult.getInstance().getResultCodeCancel());
	                }
				}
			}
		}
	}
    
  //***************************************************************************************
    void GetFollowingUserID(
            final Activity activity,
            final long userID,
            final String consumerKey,
            final String consumerSecret,
            final int nCount,
            final String prevCursor) {
        
        // setupTwitter
        final AccessToken accessToken = this.SetTwitter(activity, consumerKey, consumerSecret, mGetFollowingUserIDListener);
        
        if (accessToken != null) {
            this.mTwitter.setOAuthAccessToken(accessToken);

            // An empty string becomes -1, the cursor that asks for the first page; a non-numeric
            // string makes Long.parseLong throw NumberFormatException.
            final long cursor = prevCursor.isEmpty() ? -1 : Long.parseLong(prevCursor);
            // The nCount argument is not passed on, so the page size is the API's default.
            this.mTwitter.getFriendsIDs(userID, cursor);
            
        } else {
            // Without a saved token, native code gets a null ID array, "-1" for both cursors and
            // 401.
            this.GetFollowingUserIDResultCallbackJNI(null, "-1", "-1", nHttpResponseUnauthorized); // 401 Unauthorized
        }
    } 
    
  //***************************************************************************************
    private final TwitterListener mGetFollowingUserIDListener = new TwitterAdapter() {
        
        public void gotFriendsIDs(IDs ids) {
            final long[] pUserIDs = ids.getIDs();
            
            String nextCursor = "-1";
            String prevCursor = "-1";
            
            // Cursors are handed over as strings, with "-1" when there is no page in that
            // direction; for example a first page with more results gives prevCursor "-1" and the
            // next cursor in decimal.
            if (ids.hasNext()) {
                nextCursor = String.valueOf(ids.getNextCursor());
            }

            if (ids.hasPrevious()) {
                prevCursor = String.valueOf(ids.getPreviousCursor());
            }

            TwitterManager.this.GetFollowingUserIDResultCallbackJNI(pUserIDs, prevCursor, nextCursor, nHttpResponseOK);   // 200 OK
        }
        
        public void onException(final TwitterException e, final TwitterMethod method) {
            // Sends the HTTP status from the exception rather than the Twitter error code that the
            // other flows convert.
            TwitterManager.this.GetFollowingUserIDResultCallbackJNI(null, "-1", "-1", e.getStatusCode()); // other code
            
            e.printStackTrace();
        }
    };
    
  //***************************************************************************************
    void GetLookupUser(
            final Activity activity,
            final String consumerKey,
            final String consumerSecret,
            final long[] pUserIDs) {
        

        // setupTwitter
        final AccessToken accessToken = this.SetTwitter(activity, consumerKey, consumerSecret, mGetLookupUserListener);
        
        if (accessToken != null) {
            this.mTwitter.setOAuthAccessToken(accessToken);

            // Results arrive in mGetLookupUserListener.lookedupUsers, one callback per user.
            this.mTwitter.lookupUsers(pUserIDs);
            
        } else {
            this.GetLookupUserResultCallbackJNI(0L, "", "", false, false, nHttpResponseUnauthorized); // 401 Unauthorized
        }
    } 
    
  //***************************************************************************************
    private final TwitterListener mGetLookupUserListener = new TwitterAdapter() {
        
        @Override
        public void lookedupUsers(final ResponseList<User> list) {
    
            for (final Iterator<User> iter = list.iterator(); iter.hasNext(); /* */) {
                final User user = iter.next();

                // The fifth argument is true only for the final user, so native code knows the
                // batch is complete; an empty list produces no callback at all.
                TwitterManager.this.GetLookupUserResultCallbackJNI(user.getId(), user.getName(), user.getScreenName(), user.isVerified(), !iter.hasNext(), nHttpResponseOK);
            }
        }
        
        @Override
        public void onException(final TwitterException e, final TwitterMethod method) {
            TwitterManager.this.GetLookupUserResultCallbackJNI(0L, "", "", false, false, e.getStatusCode()); // other code
            
            e.printStackTrace();
        }
    }; 
    
  //***************************************************************************************
    void GetLookupFriendship(
            final Activity activity,
            final String consumerKey,
            final String consumerSecret,
            final long[] userIDs) {
        
        
        final AccessToken accessToken = this.SetTwitter(activity, consumerKey, consumerSecret, mGetLookupFriendship);
        
        if (accessToken != null) {
            mTwitter.setOAuthAccessToken(accessToken);

            // Results arrive in mGetLookupFriendship, with one connection string per user.
            this.mTwitter.lookupFriendships(userIDs);
            
        } else {
            this.GetLookupFriendshipResultCallbackJNI(null, null, 0, nHttpResponseUnauthorized); // 401 Unauthorized
        } 
    } 
    
  //***************************************************************************************
    private final TwitterListener mGetLookupFriendship = new TwitterAdapter() {

        @Override
        public void lookedUpFriendships(final ResponseList<Friendship> list) {
            long[] pUserIDs = null;
            String[] pStrConnection = null;
            
            // For an empty list both arrays stay null and the count sent is 0.
            if (list.size() > 0) {
                pUserIDs = new long[list.size()];
                pStrConnection = new String[list.size()];

                int index = 0;
                for (final Friendship friendShip : list) {
                    pUserIDs[index] = friendShip.getId();
                    // The index runs in step with the list order, so each pUserIDs entry matches
                    // the connection string at the same position.
                    pStrConnection[index] = getConnection(friendShip);
                    
                    ++index;
                }
            }
             
            TwitterManager.this.GetLookupFriendshipResultCallbackJNI(pUserIDs, pStrConnection, list.size(), nHttpResponseOK); // 200 OK
        }

        @Override
        public void onException(final TwitterException e, final TwitterMethod method) {
            TwitterManager.this.GetLookupFriendshipResultCallbackJNI(null, null, 0, e.getStatusCode()); // other code
            
            e.printStackTrace();
        }
        
        // Joins the flags with ':' in a fixed order: both give "followed_by:following", only
        // following gives "following", and neither gives "none".
        private String getConnection(final Friendship ship) {
            String result = "";
            
            if (ship.isFollowedBy()) {
                result += (result.isEmpty()) ? "followed_by" : ":followed_by";
            }
            
            if (ship.isFollowing()) {
                result += (result.isEmpty()) ? "following" : ":following";
            }
            
            if (result.isEmpty()) {
                result = "none";
            }
            
            return result;
        }
    };
    
}
