/*
 * The game's single activity, which also serves as the static entry point for Java code the native
 * side reaches. onCreate stores the instance, installs the crash handler, starts the Tapjoy,
 * Facebook, ad-offer and tracking managers, and then passes any launch URL to the URL-scheme
 * handler. New intents go to Twitter and the same URL handler. Activity results are routed by
 * request code to the mail, purchase or Facebook code. The ad-offer SDK's listener calls are
 * passed straight on to NoahPassManager.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import it.dorlatro.sdk.DorlaTro;
import jp.co.ralterel.sp.caeser.CaesarPurchase;
import jp.noahapps.sdk.Noah;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it sets going the Java classes that the native side calls, and hands
 * results, new intents and the ad-offer SDK's answers on to them.
 */
public class neon extends Cocos2dxActivity implements Noah.Listener {
	/**
	 * Set in onCreate and null before it, so getMainActivity and startBrowser rely on the activity
	 * having been created.
	 */
	public static neon selfInstance = null;

	/** Request code of the in-app purchase flow (CaesarPurchase2.startPurchasing). */
	static final int kRequestCodePurchase = 1059;

	public static Activity getMainActivity() {
		return selfInstance;
	}

	public static void startBrowser(String url) {
		selfInstance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selfInstance = this;

		// The handler is installed before the manager calls below, so a crash in any of them
		// reaches it.
		Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler(this));
		TapjoyManager.getInstance().setContext(this);
		FacebookManager.getInstance().OnCreate(this);
		NoahPassManager.getInstance().Init(this);
		DorlaTroManager dorlaTro = DorlaTroManager.getInstance();
		// Tracking starts with the id, key and debug flag that DorlaTroManager supplies, and it
		// reads the launch intent for a URL itself.
		DorlaTro.start(this, dorlaTro.getAppID(), dorlaTro.getAppKey(), dorlaTro.getDebugEnable());
		handleUrl(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		FacebookManager.getInstance().OnResume(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent instead of the launch
		// one.
		setIntent(intent);
		TwitterManager.getInstance().onNewIntent(intent);
		handleUrl(intent);
	}

	private void handleUrl(Intent intent) {
		if (intent != null && intent.getData() != null) {
			CustomUrlScheme.getInstance().urlSchemeEntry(intent.getAction(), intent.getData().toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are routed by request code, and any code not listed here goes to Facebook.
		if (requestCode == MailManager.kRequestCodeAddressBook) {
			MailManager.getInstance().onActivityResultForSelectAddress(this, data, getContentResolver());
		} else if (requestCode == MailManager.kRequestCodeSendMail) {
			MailManager.getInstance().onActivityResult(MailManager.ModeMail);
		} else if (requestCode == kRequestCodePurchase) {
			// If no purchase helper exists yet, the result is skipped; the helper also checks the
			// request code itself, and its boolean answer is not used.
			if (CaesarPurchase.purchaseHelper != null && CaesarPurchase.purchaseHelper.getHelper() != null) {
				CaesarPurchase.purchaseHelper.getHelper().handleActivityResult(requestCode, resultCode, data);
			}
		} else {
			FacebookManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	// The ad-offer SDK's answers go to NoahPassManager's handlers.
	@Override
	public void onConnect(int resultCode) {
		NoahPassManager.getInstance().onConnect(resultCode);
	}

	@Override
	public void onCommit(int resultCode) {
		NoahPassManager.getInstance().onCommit(resultCode);
	}

	@Override
	public void onGUID(int resultCode) {
		NoahPassManager.getInstance().onGUID(resultCode);
	}

	@Override
	public void onReward(int resultCode, View view) {
		NoahPassManager.getInstance().onReward(resultCode, view);
	}
}
