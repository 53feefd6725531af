/*
 * Holds one process-wide Tapjoy singleton: setContext stores a Context that getContext reads
 * statically, the app key comes from stored user strings, and a debug flag is read from native
 * code.
 */
package org.cocos2dx.cpp;

import android.content.Context;

public class TapjoyManager {

private static TapjoyManager instance = new TapjoyManager();
private Context mContext;
private native int getDebugMode();



private TapjoyManager() {
}


public static TapjoyManager getInstance() {
	return instance;
}

/**
 * Returns null until setContext has been called.
 */
public static Context getContext() {
	return getInstance().mContext;
}

public synchronized void setContext(Context ctx) {
	mContext = ctx;
}


public String getAppKey() {
	return UserString.getInstance().getUserString(UserString.eStringIndex.nTapjoyAppKey);
}

public boolean getDebugEnable() {
	return getDebugMode()==1;
}
}
