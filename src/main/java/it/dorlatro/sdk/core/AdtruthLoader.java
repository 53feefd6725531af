package it.dorlatro.sdk.core;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Loads the fingerprint page in a WebView. The page logs its result to the console, where
 * AdtruthChromeClient keeps it for the events that are sent.
 */
public final class AdtruthLoader {
	private final Activity activity;

	public AdtruthLoader(Activity activity) {
		this.activity = activity;
	}

	public void load() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				WebView view = new WebView(activity);
				view.getSettings().setJavaScriptEnabled(true);
				view.setWebChromeClient(new AdtruthChromeClient(AdtruthLoader.this));
				view.loadUrl(SdkState.serverUrl() + "/adtruth");
			}
		});
	}
}
