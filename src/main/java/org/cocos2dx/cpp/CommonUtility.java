/*
 * Holds store names that native code supplies through JNI, and checks network connectivity for a
 * given Android context.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

//プロジェクトをまたがった共通のクラス

public class CommonUtility
{
    // ネイティブ側から設定
    private static native String GetReleasedStoreNameJNI();
    private static native String GetStoreNameAppStoreJNI();
    private static native String GetStoreNameGooglePlayJNI();
    private static native String GetStoreNameAmazonJNI();

    // 配信ストア名(リリースするストア名を文字列で設定)
    public static final String RELEASED_STORE_NAME = GetReleasedStoreNameJNI();     // リリース時のストア名
    public static final String STORE_NAME_APPSTORE = GetStoreNameAppStoreJNI();     // 設定したいのであれば使用する
    public static final String STORE_NAME_GOOGLEPLAY = GetStoreNameGooglePlayJNI(); // 設定したいのであれば使用する
    public static final String STORE_NAME_AMAZON = GetStoreNameAmazonJNI();         // 設定したいのであれば使用する

    // 接続チェック
    public static boolean IsNetworkConnection(Context context) 
    {
        // リアルタイムのネットワーク接続状態の取得
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that counts as not
		// connected.
		return (activeNetworkInfo == null) ? false : activeNetworkInfo.isConnected();
    }
}
