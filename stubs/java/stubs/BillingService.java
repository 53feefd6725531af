/*
 * Stand-in for Google Play's in-app billing service, in process. It answers unpaid: nothing is
 * owned until a test's own call to buy() (the store's purchase screen) records a purchase.
 */
package stubs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingService extends IInAppBillingService.Stub {
	/** The product table: product id, currency, price in micros. */
	private static final Object[][] PRODUCTS = {
		{ "gem100", "JPY", 120000000L },
		{ "gem500", "JPY", 600000000L },
		{ "pack", "USD", 1990000L },
	};

	private final Context context;
	private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
	private int orders = 0;

	public BillingService(Context context) {
		this.context = context;
	}

	private static Object[] product(String sku) {
		for (Object[] p : PRODUCTS) {
			if (p[0].equals(sku)) {
				return p;
			}
		}
		return null;
	}

	private static Bundle response(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			Object[] p = product(sku);
			if (p == null) {
				continue;
			}
			Currency currency = Currency.getInstance((String) p[1]);
			NumberFormat format = NumberFormat.getCurrencyInstance();
			format.setCurrency(currency);
			format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
			format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
			try {
				details.add(new JSONObject().put("productId", sku).put("type", "inapp")
						.put("price", format.format((Long) p[2] / 1e6)).put("price_amount_micros", p[2])
						.put("price_currency_code", p[1]).toString());
			} catch (JSONException e) {
				return response(6);
			}
		}
		Bundle b = response(0);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (product(sku) == null) {
			return response(4);
		}
		if (owned.containsKey(sku)) {
			return response(7);
		}
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku)
				.putExtra("developerPayload", developerPayload);
		Bundle b = response(0);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return b;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (Map.Entry<String, JSONObject> e : owned.entrySet()) {
			skus.add(e.getKey());
			data.add(e.getValue().toString());
			signatures.add("");
		}
		Bundle b = response(0);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, JSONObject> e : owned.entrySet()) {
			if (e.getValue().optString("purchaseToken").equals(purchaseToken)) {
				owned.remove(e.getKey());
				return 0;
			}
		}
		return 8;
	}

	/** The store's purchase screen, paid: records the purchase and gives the screen's result. */
	public synchronized Intent buy(String sku, String developerPayload) throws JSONException {
		orders++;
		JSONObject purchase = new JSONObject().put("orderId", "GPA.0000-" + orders)
				.put("packageName", context.getPackageName()).put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", developerPayload).put("purchaseToken", "token-" + orders);
		owned.put(sku, purchase);
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString())
				.putExtra("INAPP_DATA_SIGNATURE", "");
	}
}
