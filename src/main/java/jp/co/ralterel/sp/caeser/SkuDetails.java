package jp.co.ralterel.sp.caeser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store lists them.
 */
public final class SkuDetails
{
	final String json;
	final String sku;

	public SkuDetails(String jsonSkuDetails) throws JSONException
	{
		json = jsonSkuDetails;
		sku = new JSONObject(jsonSkuDetails).optString("productId");
	}

	public final String getSku() { return sku; }
}
