/*
 * Stand-in for the Facebook library (Simple Facebook), which FacebookManager uses; the service and
 * its library are not here. The login listener.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

public interface OnLoginListener {
	void onLogin();

	void onNotAcceptingPermissions(Permission.Type type);

	void onThinking();

	void onException(Throwable throwable);

	void onFail(String reason);
}
