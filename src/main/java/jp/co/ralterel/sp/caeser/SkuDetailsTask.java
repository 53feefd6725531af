/*
 * Fetches store details in the background for a JSON array of product ids passed as the first
 * argument. It hands a JSON summary, or null on any error, to the helper's onFetchedSkuDetails on
 * the result thread.
 */
package jp.co.ralterel.sp.caeser;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Currency;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SkuDetailsTask extends AsyncTask
{
	final IabHelper helper;
	final Activity activity;
	
	SkuDetailsTask(IabHelper _helper, Activity _activity)
	{
		helper = _helper;
		activity = _activity;
	}
	
	/**
	 * Keys each entry by productId. Price is in currency units, e.g. price_amount_micros 990000
	 * gives 0.99. displayCode is the price text with the symbol replaced by the ISO code, e.g.
	 * "$0.99" becomes "USD0.99" when the symbol is "$".
	 */
	private String buildSkuJson(ArrayList<String> stringArrayList) throws JSONException
	{
		JSONObject resultJson = new JSONObject();
		
		for(String skuDetails : stringArrayList)
		{
			JSONObject skuJson = new JSONObject(skuDetails);
			
			// An unknown currency code makes Currency.getInstance throw, and fetchSkuDetails then
			// returns null.
			Currency cur = Currency.getInstance(skuJson.optString("price_currency_code"));
			String symbol = cur.getSymbol();
			String code = cur.getCurrencyCode();
			String displaySymbol = skuJson.optString("price");
			String displayCode = displaySymbol.replace(symbol, code);
			
			// NFKC normalization turns compatibility forms, such as full-width characters, into
			// their plain forms.
			resultJson.put(
				skuJson.optString("productId"),
				new JSONObject().put(
					"price", skuJson.optDouble("price_amount_micros") / 1e6
				).put(
					"symbol", Normalizer.normalize(symbol, Normalizer.Form.NFKC)
				).put(
					"code", code
				).put(
					"displaySymbol", Normalizer.normalize(displaySymbol, Normalizer.Form.NFKC)
				).put(
					"displayCode", displayCode
				)
			);
		}
		
		return resultJson.toString();
	}
	
	/**
	 * Any exception leaves result null, including the RemoteException thrown for a non-zero
	 * response code.
	 */
	protected final String fetchSkuDetails(String... skuJson)
	{
		String result = null;
		try
		{
			final JSONArray jsonList = new JSONArray(skuJson[0]);
			final ArrayList<String> skuList = new ArrayList<String>(jsonList.length());
			
			for(int i = 0;i < jsonList.length();++i) skuList.add(jsonList.getString(i));
			
			Bundle skuBundle = new Bundle(1);
			
			skuBundle.putStringArrayList("ITEM_ID_LIST", skuList);
			
			Bundle result2 = helper.service.getSkuDetails(3, activity.getPackageName(), "inapp", skuBundle);
			
			int response = helper.getResponseCodeFromBundle(result2);
			
			if(response != 0) throw new RemoteException();
			
			result = buildSkuJson(result2.getStringArrayList("DETAILS_LIST"));
		}
		catch (Exception e)
		{
		}
		
		return result;
	}
	
	protected final void notifySkuDetails(String result)
	{
		helper.onFetchedSkuDetails(result);
	}
	
	@Override
	protected final Object doInBackground(Object[] params)
	{
		return fetchSkuDetails((String[])params);
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		notifySkuDetails((String)result);
	}
}
