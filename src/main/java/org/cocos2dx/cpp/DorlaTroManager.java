/*
 * Forwards game events and purchases to the DorlaTro SDK through static methods, while the eagerly
 * created singleton supplies the app ID and key from stored user values and a debug flag read from
 * native code.
 */
package org.cocos2dx.cpp;

import it.dorlatro.sdk.DorlaTro;

public class DorlaTroManager {
	private static DorlaTroManager instance = new DorlaTroManager();

	private DorlaTroManager() {
	}

	private native int getDebugMode();

	public static DorlaTroManager getInstance() {
		return instance;
	}
	
	public static void eventTrigger(int nEvent) {
		DorlaTro.trackEvent(nEvent);
		}
	
	public static void paymentTrigger(String _orderID, String _productID, float fTotal)
		{
		// The total goes before the product ID here, and the last argument is 1 on every call.
		DorlaTro.trackPurchase(_orderID, fTotal, _productID, 1);
		}
	
	public int getAppID() {
		return UserInt.getInstance().getUserInt(UserInt.eIntIndex.nDorlaTroAppID);
	}
	public String getAppKey() {
		return UserString.getInstance().getUserString(UserString.eStringIndex.nDorlaTroAppKey);
	}
	public boolean getDebugEnable() {
		return getDebugMode()==1;
	}
}
