/*
 * Drives the store's in-app billing service for one-time products. startSetup binds the service
 * and reports whether billing is supported. queryInventory, consume and launchPurchaseFlow all use
 * the bound service field, so they need setup to have connected and dispose not to have run. A
 * purchase comes in two halves: launchPurchaseFlow saves the request code, product, payload and
 * listener in fields and opens the store screen, and handleActivityResult later checks the
 * returned request code against them and reports to that listener. Store failures and local errors
 * both come out as IabResult codes: the store's 0 to 8 and the helper's from -1001 downward.
 */
package jp.co.ralterel.sp.caeser;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to Google Play's in-app billing service (version 3): set-up, inventory, purchase flow,
 * consumption and the price list.
 */
public final class IabHelper
{
	/**
	 * Codes 0 and 1 are the store's own, and the negative ones belong to the helper;
	 * getResponseDesc names all of them.
	 */
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	static final int IABHELPER_USER_CANCELLED = -1005;
	static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	final Context context;
	final String publicKey;
	boolean debugLogging = false;
	boolean disposed = false;
	/**
	 * Set by the async calls and cleared by flagEndAsync.
	 */
	boolean asyncInProgress = false;
	IInAppBillingService service;
	ServiceConnection serviceConnection;

	/**
	 * These fields hold the one purchase flow in progress, from launchPurchaseFlow until
	 * handleActivityResult; a new flow overwrites them.
	 */
	int requestCode;
	String purchasingSku;
	String purchasingPayload;
	OnPurchaseFinishedListener purchaseListener;

	public IabHelper(Activity activity, String _publicKey)
	{
		// Keeping the application context means the bound service connection does not hold on to
		// the activity.
		context = activity.getApplicationContext();
		publicKey = _publicKey;
	}

	public final void enableDebugLogging(boolean enable)
	{
		debugLogging = enable;
	}

	public final void startSetup(final OnSetupFinishedListener listener)
	{
		serviceConnection = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				// A connection that arrives after dispose is ignored, and the listener never hears
				// from it.
				if (disposed) return;
				service = IInAppBillingService.Stub.asInterface(binder);
				IabResult result;
				try
				{
					// With no interface from the binder the result is 3, the same code as an
					// unavailable service; the store answers 0 when billing is supported.
					int response = service == null ? 3 : service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
					result = new IabResult(response, response == 0 ? "Setup successful." : "In-app billing is not supported.");
				}
				catch (RemoteException e)
				{
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
				}
				if (listener != null) listener.onSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				// Calls made after a disconnect see a null service.
				service = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// If binding is refused, the listener hears at once with code 3; otherwise it hears later
		// from onServiceConnected.
		if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE) && listener != null)
		{
			listener.onSetupFinished(new IabResult(3, "Billing service unavailable on device."));
		}
	}

	public final void dispose()
	{
		disposed = true;
		// Unbinding happens only if startSetup ran, and clearing purchaseListener makes any later
		// handleActivityResult return false.
		if (serviceConnection != null) context.unbindService(serviceConnection);
		serviceConnection = null;
		service = null;
		purchaseListener = null;
	}

	final void flagEndAsync()
	{
		asyncInProgress = false;
	}

	public final void queryInventoryAsync(OnInventoryListener listener)
	{
		asyncInProgress = true;
		// The query runs on a new thread with product details asked for and no extra products,
		// together with a Handler on the main looper.
		new Thread(new QueryInventoryRunnable(this, true, null, listener, new Handler(Looper.getMainLooper()))).start();
	}

	/** The owned purchases and, when asked, the details of their products and of moreSkus. */
	public final Inventory queryInventory(boolean querySkuDetails, List moreSkus) throws IabException
	{
		Inventory inv = new Inventory();
		try
		{
			String continuationToken = null;
			// Owned purchases come in pages, and each page's continuation token is sent with the
			// next call; a null or empty token ends the loop, so two pages mean two passes.
			do
			{
				Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
				int response = getResponseCodeFromBundle(owned);
				if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, "Error refreshing inventory (querying owned items).");
				ArrayList<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The i-th signature belongs to the i-th purchase data.
				for (int i = 0; i < purchaseData.size(); i++)
				{
					inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseData.get(i), signatures.get(i)));
				}
				continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			}
			while (continuationToken != null && continuationToken.length() > 0);

			if (querySkuDetails)
			{
				ArrayList<String> skus = new ArrayList<String>(inv.getPurchaseSkus(ITEM_TYPE_INAPP));
				// moreSkus is added as given, so a product that is both owned and listed in
				// moreSkus appears twice in the query.
				if (moreSkus != null) skus.addAll(moreSkus);
				// With no products to ask about, the details call is skipped.
				if (!skus.isEmpty())
				{
					Bundle query = new Bundle();
					query.putStringArrayList("ITEM_ID_LIST", skus);
					Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, query);
					int response = getResponseCodeFromBundle(details);
					if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, "Error refreshing inventory (querying prices of items).");
					for (String json : details.getStringArrayList("DETAILS_LIST")) inv.addSkuDetails(new SkuDetails(json));
				}
			}
		}
		catch (RemoteException e)
		{
			// A binder failure becomes -1001 and unreadable JSON becomes -1002; a non-OK store
			// answer keeps the store's own code.
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
		}
		catch (JSONException e)
		{
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
		}
		return inv;
	}

	public final void consume(Purchase purchase) throws IabException
	{
		try
		{
			int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
			// The purchase is identified to the store only by its token.
			if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, "Error consuming sku " + purchase.getSku());
		}
		catch (RemoteException e)
		{
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase.getStoreResult(), e);
		}
	}

	public final void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
	{
		asyncInProgress = true;
		// A one-item list goes to ConsumeRunnable on a new thread, with a Handler on the main
		// looper.
		new Thread(new ConsumeRunnable(this, Collections.singletonList(purchase), listener, new Handler(Looper.getMainLooper()), null)).start();
	}

	public final void launchPurchaseFlow(Activity activity, String sku, int _requestCode, OnPurchaseFinishedListener listener, String payload)
	{
		IabResult result;
		try
		{
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
			int response = getResponseCodeFromBundle(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK)
			{
				result = new IabResult(response, "Unable to buy item");
			}
			else
			{
				// These are saved before the store screen opens, so that handleActivityResult can
				// match the request code and rebuild a purchase if the store returns no data.
				requestCode = _requestCode;
				purchasingSku = sku;
				purchasingPayload = payload;
				purchaseListener = listener;
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(), _requestCode, new Intent(), 0, 0, 0);
				return;
			}
		}
		catch (IntentSender.SendIntentException e)
		{
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		}
		catch (RemoteException e)
		{
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		// Any failure before the screen opens reaches the listener at once, with a null purchase.
		if (listener != null) listener.onPurchaseFinished(result, null);
	}

	/** The store's answer to the purchase flow; false when the request code is not the flow's. */
	public final boolean handleActivityResult(int _requestCode, int resultCode, Intent data)
	{
		// The result is not this flow's if the request code differs or no flow is pending.
		if (_requestCode != requestCode || purchaseListener == null) return false;
		OnPurchaseFinishedListener listener = purchaseListener;
		// The listener is cleared before it is called, so the same result delivered twice is
		// handled only once.
		purchaseListener = null;

		IabResult result;
		Purchase purchase = null;
		try
		{
			// Missing data counts as OK here, and the branch below then decides the outcome.
			int response = data == null ? BILLING_RESPONSE_RESULT_OK : getResponseCodeFromIntent(data);
			if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && data != null)
			{
				purchase = new Purchase(ITEM_TYPE_INAPP, data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			}
			else
			{
				// Without real purchase data, the listener still gets a purchase built from the
				// saved product and payload; its token is empty.
				purchase = new Purchase(ITEM_TYPE_INAPP, new JSONObject().put("productId", purchasingSku).put("developerPayload", purchasingPayload).toString(), null);
				if (resultCode == Activity.RESULT_CANCELED || response == BILLING_RESPONSE_RESULT_USER_CANCELED)
				{
					result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
				}
				else
				{
					// For example, RESULT_OK with store code 7 gives 7, while RESULT_OK with no
					// data gives -1006, because the code reads as OK but there is no purchase.
					result = new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_UNKNOWN_PURCHASE_RESPONSE : response, "Problem purchasing item.");
				}
			}
		}
		catch (JSONException e)
		{
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
		}
		listener.onPurchaseFinished(result, purchase);
		return true;
	}

	final int getResponseCodeFromBundle(Bundle b)
	{
		Object o = b.get("RESPONSE_CODE");
		// A bundle with no RESPONSE_CODE counts as OK, and the value is read as a Number, so both
		// Integer and Long work.
		if (o == null) return BILLING_RESPONSE_RESULT_OK;
		return ((Number) o).intValue();
	}

	final int getResponseCodeFromIntent(Intent i)
	{
		Bundle extras = i.getExtras();
		return extras == null ? BILLING_RESPONSE_RESULT_OK : getResponseCodeFromBundle(extras);
	}

	public static String getResponseDesc(int code)
	{
		switch (code)
		{
		case 0: return "OK";
		case 1: return "User Canceled";
		case 2: return "Unknown";
		case 3: return "Billing Unavailable";
		case 4: return "Item unavailable";
		case 5: return "Developer Error";
		case 6: return "Error";
		case 7: return "Item Already Owned";
		case 8: return "Item not owned";
		case IABHELPER_REMOTE_EXCEPTION: return "Remote exception";
		case IABHELPER_BAD_RESPONSE: return "Bad response received";
		case IABHELPER_SEND_INTENT_FAILED: return "Send intent failed";
		case IABHELPER_USER_CANCELLED: return "User cancelled";
		case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return "Unknown purchase response";
		// Any other code is echoed back, so 9 gives "9:Unknown".
		default: return code + ":Unknown";
		}
	}

	/** Fetches the price list of the products in skuJson, a JSON array of product ids. */
	public final void fetchSkuDetails(Activity activity, String skuJson)
	{
		// The JSON string is the task's only argument; the task is built with this helper and the
		// activity.
		new SkuDetailsTask(this, activity).execute(new String[] { skuJson });
	}

	/** Hands the price list (JSON, or null when it could not be fetched) to the native side. */
	final void onFetchedSkuDetails(String json)
	{
		onFetchedSkuDetailsJNI(json);
	}

	private native void onFetchedSkuDetailsJNI(String json);
}
