/*
 * Stand-in for the Facebook library (Simple Facebook), which FacebookManager uses; the service and
 * its library are not here. The logout listener.
 */
package com.sromku.simple.fb.listeners;

public interface OnLogoutListener {
	void onLogout();
}
