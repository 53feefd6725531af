/*
 * Drives Facebook login, posting and profile lookups through the SimpleFacebook library, and
 * reports each outcome to native callbacks as a result code from FriendinvitationResult.
 * StartFacebook stores a text and an asset image path, logs in when needed, and then Post
 * publishes either a text feed or a photo. StartupFacebook logs in and reports the user's id, and
 * GetPicture downloads a profile picture as a PNG into the app's files directory. OnCreate has to
 * run first, since login and publishing use the listeners it creates, and onActivityResult has to
 * be forwarded so that login can complete.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.sromku.simple.fb.utils.Attributes;
import com.sromku.simple.fb.utils.PictureAttributes;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FacebookManager extends Activity{
    /**
     * A single instance is created with the class and shared by all callers, and the synchronized
     * entry points serialise access to the shared fields.
     */
    private static FacebookManager instance = new FacebookManager();
    private FacebookManager(){}
    public static FacebookManager getInstance(){
        return instance;
    }

    /**
     * Each entry point replaces this with the instance for the activity passed in, and
     * onActivityResult uses whichever one was stored last.
     */
    SimpleFacebook mSimpleFacebook=null;
    OnPublishListener onPublishListener = null;	// OnPublishListener オブジェクト
    private OnLoginListener onLoginListener = null;	// OnLoginListenerオブジェクト
    private OnLogoutListener onLogoutListener = null;	// OnLogoutListenerオブジェクト
    /**
     * This is the login listener used by StartupFacebook; after login it fetches the profile
     * instead of posting.
     */
    private OnLoginListener onLoginOnlyListener = null;	// OnLoginListenerオブジェクト


    /**
     * StartFacebook sets these and Post reads them, possibly later from onLogin. A null text
     * cancels the post, and a null or empty image path selects a text-only feed.
     */
    String mPostText = "";
    String mPostImagePath ="";

    // イメージサイズ
    public final static int PICTURE_SIZE_SMALL = 50;
    public final static int PICTURE_SIZE_NORMAL = 100;
    public final static int PICTURE_SIZE_LARGE = 200;

    private boolean isInit = false;
    /**
     * This is a file name relative to the app's files directory. GetPicture stores it, and the
     * download thread reads it later.
     */
    String mFriendOutputImagePath = "";
    /**
     * GetPicture indexes values() with the native sizeType, so the declaration order fixes the
     * codes: 0 is normal, 1 small and 2 large.
     */
    public enum eProfileImgSize {
        nNormal,        // 100x100
        nSmall,         // 50x50
        nLarge,         // 200x200
    }

    // ネイティブ側のコールバック
    final native void FacebookStartupResultCallbackJNI(String id, int resultcode);
    final native void FacebookGetProfileImageResultCallbackJNI(int resultcode);
    final native void MessageToFacebookResultCallbackJNI(int resultcode);

    // 画像を取得
    public synchronized void GetPicture(Activity activity, final String friendUserId, String imagePath, final int sizeType)
    {
        // The output path is kept in a field because the download finishes on another thread after
        // this method has returned.
        mSimpleFacebook = SimpleFacebook.getInstance(activity);
        mFriendOutputImagePath = imagePath;                 // ここで保存

        // ここの処理でFacebookに画像を取りに
        if (mSimpleFacebook.isLogin() == true) {
            // ログイン済みなら画像を取得
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // 取得するサイズを選択
                    final PictureAttributes picture = Attributes.createPictureAttributes();        // オブジェクトの作成
                    // A sizeType outside 0..2 throws ArrayIndexOutOfBoundsException inside this
                    // UI-thread runnable.
                    final eProfileImgSize type = eProfileImgSize.values()[sizeType];
                    if (type == eProfileImgSize.nSmall) {
                        picture.setType(PictureAttributes.PictureType.SMALL);
                    }else if (type == eProfileImgSize.nNormal) {
                        picture.setType(PictureAttributes.PictureType.NORMAL);
                    } else {
                        picture.setType(PictureAttributes.PictureType.LARGE);
                    }

                    // Friend情報を作成
                    Profile.Properties friendField = new Profile.Properties.Builder().add( "id").add( "picture", picture).build();
                    // 取得の開始
                    mSimpleFacebook.getProfile(friendUserId, friendField, onProfilePictureListener);
                }
            });
        } else {
            // Not being logged in is reported as a cancel, because GetPicture never starts a login
            // itself.
            FacebookGetProfileImageResultCallbackJNI(FriendinvitationResult.getInstance().getResultCodeCancel());
        }
    }

    // フェースブックの初期化
    public synchronized void OnCreate(Activity activity)
    {
        mSimpleFacebook = SimpleFacebook.getInstance(activity);

        // Listener 初期化
        // 投稿処理
        onPublishListener = new OnPublishListener() {
            // Publish outcomes map to three codes: success on completion, cancel on failure and
            // unknown error on exception, each sent through MessageToFacebookResultCallbackJNI.
            @Override
            public void onComplete(String response) {
                // 取りあえずイベントで確認できるようにする
                MessageToFacebookResultCallbackJNI(FriendinvitationResult.getInstance().getResultCodeSuccess());
            }
            @Override
            public void onFail(String reason) {
                // 取りあえずイベントで確認できるようにする
                MessageToFacebookResultCallbackJNI(FriendinvitationResult.getInstance().getResultCodeCancel());
            }
            @Override
            public void onException(Throwable throwable) {
                // 取りあえずイベントで確認できるようにする
                MessageToFacebookResultCallbackJNI(FriendinvitationResult.getInstance().getResultCodeUnknownError());
            }
            @Override
            public void onThinking() {
            }
        };

        // ログイン処理
        onLoginListener = new OnLoginListener() {

            @Override
            public void onLogin() {

                // ログイン後に投稿
                Post();
            }

            @Override
            public void onNotAcceptingPermissions(Permission.Type type) {
                // Declined permissions get the same cancel code that onFail sends for a user
                // cancel.
                MessageToFacebookResultCallbackJNI(FriendinvitationResult.getInstance().getResultCodeCancel());
            }

            @Override
            public void onThinking() {
            }

            @Override
            public void onException(Throwable throwable) {
                // Facebookとの通信でエラー，認証失敗
                MessageToFacebookResultCallbackJNI(FriendinvitationResult.getInstance().getResultCodeGrantedError());
            }

            @Override
            public void onFail(String reason) {
                // ユーザーのキャンセル
                MessageToFacebookResultCallbackJNI(FriendinvitationResult.getInstance().getResultCodeCancel());
            }
        };


        // 表示処理
        onLoginOnlyListener = new OnLoginListener() {

            @Override
            public void onLogin() {

                // ユーザ情報の取得
                mSimpleFacebook.getProfile(onProfileListener);
            }

            @Override
            public void onNotAcceptingPermissions(Permission.Type type) {
                // Here declined permissions are a granted error, whereas the posting login treats
                // them as a cancel.
                FacebookStartupResultCallbackJNI("", FriendinvitationResult.getInstance().getResultCodeGrantedError());
            }

            @Override
            public void onThinking() {
            }

            @Override
            public void onException(Throwable throwable) {
                // Facebookとの通信でエラー，認証失敗
                FacebookStartupResultCallbackJNI("", FriendinvitationResult.getInstance().getResultCodeConnectedError());
            }

            @Override
            public void onFail(String reason) {
                // ユーザーのキャンセル
                FacebookStartupResultCallbackJNI("", FriendinvitationResult.getInstance().getResultCodeCancel());
            }
        };

        // This sets the library-wide app id and namespace; a repeated OnCreate replaces all three
        // listeners and applies the same configuration again.
        SimpleFacebook.setConfiguration(new SimpleFacebookConfiguration.Builder()
                .setAppId("YOUR_FACEBOOK_APP_ID")
                .setNamespace("")
                .build());
    }

    // ログイン処理の投稿処理を行う
    synchronized void Post() {

        // Post runs both straight from StartFacebook and later from onLogin, so it reads the
        // fields as they stand at that moment; a null text is reported as a cancel and nothing is
        // published.
        if (mPostText == null){
            MessageToFacebookResultCallbackJNI(FriendinvitationResult.getInstance().getResultCodeCancel());
        } else if ((mPostImagePath == null) || mPostImagePath.isEmpty()){

            //画像が無い場合テキストのみの投稿
            runOnUiThread((new Runnable() {
                @Override
                public void run() {
                    // 投稿情報の管理
                    Feed feed = new Feed.Builder().setMessage(mPostText).build();
                    // Results arrive asynchronously through onPublishListener, not as a return
                    // value.
                    mSimpleFacebook.publish(feed, false, onPublishListener);
                }
            }));
        } else {
            //テキストと画像の両方をFacebookに投稿する
            // 画像を読み込み
            runOnUiThread((new Runnable() {
                @Override
                public void run() {
                    // 画像をアセットから読み込む
                    Bitmap bitmap = null;
                    try {
                        // The path is relative to the APK assets, not the file system. An
                        // IOException is reported to the native side as an unknown error.
                        InputStream istr = neon.getMainActivity().getResources().getAssets().open(mPostImagePath);
                        bitmap = BitmapFactory.decodeStream(istr);
                        istr.close();

                        // 投稿情報の管理
                        Photo photo = new Photo.Builder().setImage(bitmap).setName(mPostText).build();
                        // The decoded bitmap goes out as the photo, with the post text as its
                        // name.
                        mSimpleFacebook.publish(photo, false, onPublishListener);

                    } catch (IOException e) {
                        e.printStackTrace();
                        MessageToFacebookResultCallbackJNI(FriendinvitationResult.getInstance().getResultCodeUnknownError());
                    }
                }
            }));
        }
    }

    // フェースブックが立ち上がるときの処理
    public synchronized void OnResume(Activity activity)
    {

        // インスタンスの取得
        mSimpleFacebook = SimpleFacebook.getInstance(activity);
    }

    // フェースブックを起動
    public synchronized void StartFacebook(Activity activity, String postText, String postImagePath)
    {
        mPostText = "";
        mPostImagePath = "";
        // The arguments are stored exactly as given, null included, for Post to read after a
        // possibly asynchronous login.
        mPostText = postText;
        mPostImagePath = postImagePath;

        // リセット
        if(mSimpleFacebook != null) {
            // clean is called on the previously held instance before a fresh one is fetched for
            // this activity.
            mSimpleFacebook.clean();
        }

        // If not logged in, onLoginListener carries on to Post after login; otherwise Post runs at
        // once on this thread.
        mSimpleFacebook = SimpleFacebook.getInstance(activity);

        // 現在の状態で立ち上がる可能性あり
        if (mSimpleFacebook.isLogin() == false) {
            // ログイン処理
            mSimpleFacebook.login(onLoginListener);
        } else {
            //ログインしていたらそのまま投稿を処理に入る
            Post();
        }
    }

    // フェースブックとデバイスのリンク(表示用)
    public synchronized void StartupFacebook(Activity activity) {

        // Unlike StartFacebook, this does no clean, and when already logged in it posts the
        // profile fetch to the UI thread.
        mSimpleFacebook = SimpleFacebook.getInstance(activity);

        // 現在の状態で立ち上がる可能性あり
        if (mSimpleFacebook.isLogin() == false) {
            // ログイン処理
            mSimpleFacebook.login(onLoginOnlyListener);
        } else {
            // ログイン済みならユーザ情報の取得
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSimpleFacebook.getProfile(onProfileListener);
                }
            });
        }
    }

    // リクエストにより帰ってきたときの処理
    public synchronized void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        // The host activity's onActivityResult has to call this so the library can finish a login
        // begun with login(). It needs an earlier entry point to have set mSimpleFacebook.
        mSimpleFacebook.onActivityResult(activity, requestCode, resultCode, data);
    }

// フェースブックの情報取得

    // プロフィール取得コールバック
    OnProfileListener onProfileListener = new OnProfileListener() {
        // StartupFacebook uses this listener both after a fresh login and when already logged in.
        // An exception here is reported as an account error, not a connection error.
        @Override
        public void onComplete(Profile response) {
            // プロフィールからIDを取得する
            // Success passes the profile id. Every failure path in this flow passes "" as the id.
            FacebookStartupResultCallbackJNI(response.getId(), FriendinvitationResult.getInstance().getResultCodeSuccess());
        }
        @Override
        public void onException(Throwable throwable) {
            // Facebookとの通信でエラー，認証失敗
            FacebookStartupResultCallbackJNI("", FriendinvitationResult.getInstance().getResultCodeNonAccountsError());
        }
        @Override
        public void onFail(String reason) {
            // ユーザーのキャンセル
            FacebookStartupResultCallbackJNI("", FriendinvitationResult.getInstance().getResultCodeCancel());
        }
        @Override
        public void onThinking() {
        }
    };

    // プロフィール画像取得コールバック
    OnProfileListener onProfilePictureListener = new OnProfileListener() {
        @Override
        public void onComplete(final Profile response) {

            // プロフィールから画像URLを取得する
            // The download runs on its own thread because Android disallows network access on the
            // main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A malformed URL string throws MalformedURLException, which is an
                        // IOException, so it takes the unknown-error path below.
                        String strUrl = response.getPicture();

                        // 画像の取得
                        URL url = new URL(strUrl);
                        URLConnection conn = url.openConnection();
                        InputStream is = conn.getInputStream();

                        // decodeStream returns null for data it cannot decode: that is reported as
                        // an error before the output file is opened.
                        Bitmap img = BitmapFactory.decodeStream(is);                        //取得したイメージの書き出し
                        is.close();
                        if (img == null) {
                            throw new IOException("undecodable picture: " + strUrl);
                        }
                        // The PNG is written to the path that GetPicture stored, under the main
                        // activity's files directory, and an existing file there is overwritten.
                        FileOutputStream outStream = new FileOutputStream(neon.getMainActivity().getFilesDir().getAbsolutePath()+"/"+mFriendOutputImagePath);
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        img.compress(Bitmap.CompressFormat.PNG, 100, outStream);        // PNGで保存

                        outStream.close();

                        // Success is reported only after the stream is closed, so native code can
                        // read the file straight away.
                        FacebookGetProfileImageResultCallbackJNI( FriendinvitationResult.getInstance().getResultCodeSuccess());
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        FacebookGetProfileImageResultCallbackJNI( FriendinvitationResult.getInstance().getResultCodeUnknownError());
                    }
                }
            }).start();
        }
        @Override
        public void onException(Throwable throwable) {
            // Facebookとの通信でエラー，認証失敗
            FacebookGetProfileImageResultCallbackJNI( FriendinvitationResult.getInstance().getResultCodeConnectedError());
        }
        @Override
        public void onFail(String reason) {
            // ユーザーのキャンセル
            FacebookGetProfileImageResultCallbackJNI(FriendinvitationResult.getInstance().getResultCodeCancel());
        }
        @Override
        public void onThinking() {
        }
    };
}
