/*
 * Singleton that fetches integer settings from native code, using the enum constant's ordinal as
 * the index.
 */
package org.cocos2dx.cpp;

public class UserInt {

	private static UserInt instance = new UserInt();
    
	private UserInt() {}

    public static UserInt getInstance() {
        return instance;
    }
    
    private native int getUserIntBridge(final int nIndex);

    public int getUserInt(eIntIndex index) {
    	return getUserIntBridge(index.ordinal());
    }
    

    /**
     * The declaration order sets the index passed to native code.
     */
    public enum eIntIndex {
        nDorlaTroAppID,
    }
}
