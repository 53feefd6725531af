/*
 * Copies the text of each JavaScript console message from a WebView into SdkState.adtruthResult
 * and marks it handled.
 */
package it.dorlatro.sdk.core;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

final class AdtruthChromeClient extends WebChromeClient {
	AdtruthChromeClient(AdtruthLoader loader) {
	}

	@Override
	public final boolean onConsoleMessage(ConsoleMessage message) {
		// Each message overwrites the previous value, so only the latest console line is kept.
		SdkState.adtruthResult = message.message();
		return true;
	}
}
