/*
 * Singleton that fetches string settings from native code, such as the authorization callback URL
 * that TwitterManager uses, with the enum constant's ordinal as the index.
 */
package org.cocos2dx.cpp;

public class UserString {

	private static UserString instance = new UserString();
    
	private UserString() {}

    public static UserString getInstance() {
        return instance;
    }
    
    private native String getUserStringBridge(final int nIndex);

    public String getUserString(final eStringIndex index) {
        return getUserStringBridge(index.ordinal());
    }

    /**
     * Ordinals follow the declaration order, so inserting or reordering constants changes the
     * index sent to native code; nUrlSchemeHeader is 5.
     */
    public enum eStringIndex {
        nTapjoyAppKey,
        nDorlaTroAppKey,
        nNoahPassAppID,
        nNoahPassSecretKey,
        nNoahPassOfferID,
        nUrlSchemeHeader,
    }
}
