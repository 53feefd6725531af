package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public class LINEManager {
	
	public static final int kRequestCodeSendLINE = 300;
	
	private final String kLINEUrl = "jp.naver.line.android";
	private final String kLINEURLScheme = "line://msg/text/";
	
	private static LINEManager instance = new LINEManager();
	
	public static LINEManager getInstance() {
		return instance;
	}
	
	private LINEManager(){}
	
	// アプリがインストールされているかチェック
	private boolean IsAppInstalled(Activity activity)
	{
		boolean installed = true;
		PackageManager packageManager = activity.getPackageManager();
		try{
			// Throws NameNotFoundException when the package is absent, which is the only way
			// installed becomes false.
			packageManager.getPackageInfo(kLINEUrl, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e)
		{
			installed = false;
		}
		
		return installed;
	}

	public boolean SendTextToLINE(Activity activity,String Text)
	{
		boolean success = false;

		try{
			// Text is appended without encoding, so the caller must make it fit a URI.
			String url = kLINEURLScheme + Text;
			Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			
			if (false == IsAppInstalled(activity)){
				// LINEアプリがインストールされていない場合
				SendTextToLINECallback(FriendinvitationResult.getInstance().getResultCodeNonAccountsError());
			} else {
				activity.startActivityForResult(intent, kRequestCodeSendLINE);
				success = true;
			}
			
		}catch(Exception e){
			SendTextToLINECallback(FriendinvitationResult.getInstance().getResultCodeUnknownError());
		}
		
		return success;
	}
	
	public synchronized void SendTextToLINECallback(int result)
	{
		MessageToLINEResultCallbackJNI(result);
	}
	
	private native void MessageToLINEResultCallbackJNI(int result);
	
}
