/*
 * Stand-in for the Facebook library (Simple Facebook), which FacebookManager uses; the service and
 * its library are not here. The publish listener.
 */
package com.sromku.simple.fb.listeners;

public interface OnPublishListener {
	void onComplete(String response);

	void onFail(String reason);

	void onException(Throwable throwable);

	void onThinking();
}
