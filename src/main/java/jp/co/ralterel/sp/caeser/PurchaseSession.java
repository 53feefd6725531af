/*
 * Holds the fields of one purchase or restore as they pass between CaesarPurchase2,
 * PurchaseRequest and the listeners, plus the purchase state that the host polls. A new session
 * and one after reset or clearSession hold the same values: every string null except
 * developerPayloadInit, state PURCHASE_STATE_INIT and both ints 0.
 */
package jp.co.ralterel.sp.caeser;

import org.json.JSONObject;

public final class PurchaseSession
{
	public String productId = null;
	public String uid = null;
	public String storeToken = null;
	public String storeResult = null;
	public String developerPayload = null;
	public String storeStatus = null;
	public JSONObject parsedResponse = null;
	public String rawResponse = null;
	/**
	 * Private, so every change goes through setPurchaseState.
	 */
	private int purchaseState = CaesarPurchase.PURCHASE_STATE_INIT;
	/**
	 * Set together with a final state: a literal chosen by the failing branch or a server code
	 * copied from errorCode.
	 */
	public int resultCode = 0;
	public int status = 0;
	public String developerPayloadInit = new String();

	public PurchaseSession()
	{
		developerPayloadInit = "DevelopPayloadInitNormal";
		storeResult = null;
		developerPayload = null;
		storeStatus = null;
		uid = null;
		productId = null;
		storeToken = null;
		parsedResponse = null;
		rawResponse = null;
	}
	
	public final void reset()
	{
		purchaseState = CaesarPurchase.PURCHASE_STATE_INIT;
		
		resultCode = 0;
		developerPayloadInit = "DevelopPayloadInitNormal";
		status = 0;
		
		storeResult = null;
		developerPayload = null;
		storeStatus = null;
		uid = null;
		productId = null;
		storeToken = null;
		
		parsedResponse = null;
		rawResponse = null;
	}
	
	public final void setPurchaseState(int _purchaseState)
	{
		// No order of states is enforced, so a later call replaces any earlier final state.
		new StringBuilder("SetPurchaseState").append(String.valueOf(_purchaseState));
		
		purchaseState = _purchaseState;
	}
	
	public final void clearSession()
	{
		purchaseState = CaesarPurchase.PURCHASE_STATE_INIT;
		
		resultCode = 0;
		developerPayloadInit = "DevelopPayloadInitNormal";
		status = 0;
		
		storeResult = null;
		developerPayload = null;
		storeStatus = null;
		uid = null;
		productId = null;
		storeToken = null;
		
		parsedResponse = null;
		rawResponse = null;
	}
	
	public final int getPurchaseState()
	{
		return purchaseState;
	}
}
