package jp.co.ralterel.sp.caeser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, built from the store's JSON. The store result is that JSON as the store
 * gave it, the store status its purchase token.
 */
public final class Purchase
{
	final String itemType;
	final String originalJson;
	final String signature;
	final String sku;
	final String developerPayload;
	final String token;

	public Purchase(String _itemType, String jsonPurchaseInfo, String _signature) throws JSONException
	{
		itemType = _itemType;
		originalJson = jsonPurchaseInfo;
		signature = _signature;
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		sku = json.optString("productId");
		developerPayload = json.optString("developerPayload");
		token = json.optString("purchaseToken");
	}

	public final String getItemType() { return itemType; }
	public final String getSku() { return sku; }
	public final String getDeveloperPayload() { return developerPayload; }
	public final String getToken() { return token; }
	public final String getStoreResult() { return originalJson; }
	public final String getStoreStatus() { return token; }
}
