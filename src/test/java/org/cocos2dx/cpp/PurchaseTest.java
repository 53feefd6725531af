/*
 * Runs CaesarPurchase against an in-process BillingService that answers the Play billing bind
 * intent, with HTTP endpoints from App.purchase for the payload, verify and status URLs.
 * initialize() must run first in each flow: the helper gets a key, the test waits until IsBusy is
 * false, and only then are the product, user and URLs set. A purchase starts with
 * RequestPurchasing and goes on when the test calls onActivityResult with request code 1059 and
 * the store's buy result; ends() then polls for the final state.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import jp.co.ralterel.sp.caeser.CaesarPurchase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.BillingService;
import stubs.HttpStub;
import stubs.NativeGame;

/** In-app purchase, restore and price list, as the native side drives CaesarPurchase. */
@RunWith(AppRunner.class)
public class PurchaseTest {
	static final String GEM = "gem100";
	neon activity;
	BillingService store;
	CaesarPurchase purchase;

	@Before
	public void setUp() {
		activity = App.start();
		store = new BillingService(activity);
		// Robolectric resolves bindService for this exact intent, action plus Play Store package,
		// to the BillingService, so the purchase code binds to it in process.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "BillingService"), store);
	}

	private void initialize() throws Exception {
		purchase = new CaesarPurchase(activity, activity);
		purchase.PurchaseInitializeHelper("public-key");
		// PurchaseInitialize and the setters run only once the helper stops being busy.
		assertTrue(App.await(() -> !purchase.IsBusy()));
		purchase.PurchaseInitialize();
		purchase.AddProductID(GEM);
		purchase.SetUID("user1");
		purchase.SetDevURL(App.purchase.url("/payload"));
		purchase.SetCompURL(App.purchase.url("/verify"));
		purchase.SetCancelURL(App.purchase.url("/status"));
	}

	private boolean ends(int state) throws Exception {
		return App.await(() -> purchase.GetPurchaseState() == state);
	}

	private String payload() {
		// This is the payload the purchase code generated for the pending request; buying with it
		// makes the receipt match, while a forged one ends in error.
		return purchase.GetCaesarPurchaseSupport().developerPayload;
	}

	@Test
	public void purchaseSucceedsAndIsConsumed() throws Exception {
		initialize();
		purchase.RequestPurchasing(GEM);
		assertEquals(CaesarPurchase.PURCHASE_STATE_RESULT_WAIT, purchase.GetPurchaseState());

		activity.onActivityResult(1059, Activity.RESULT_OK, store.buy(GEM, payload()));

		assertTrue(ends(CaesarPurchase.PURCHASE_STATE_RESULT_SUCCESS));
		assertEquals(GEM, purchase.GetProductId());
		// An empty purchase list afterwards shows the bought item was consumed.
		assertTrue(store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
	}

	@Test
	public void cancelInTheStoreIsReported() throws Exception {
		initialize();
		purchase.RequestPurchasing(GEM);
		activity.onActivityResult(1059, Activity.RESULT_CANCELED, null);

		assertEquals(CaesarPurchase.PURCHASE_STATE_RESULT_CANCEL, purchase.GetPurchaseState());
		// The last request to the purchase server must be the cancel report to /status, with store
		// status -1005.
		HttpStub.Request report = App.purchase.requests.get(App.purchase.requests.size() - 1);
		assertEquals("/status", report.path);
		assertEquals("-1005", report.get("storeStatus"));
	}

	@Test
	public void noNetworkFailsWithCode3() throws Exception {
		initialize();
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, RequestPurchasing fails at once with error code 3, so no waiting
		// is needed.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		purchase.RequestPurchasing(GEM);

		assertEquals(CaesarPurchase.PURCHASE_STATE_RESULT_FAILED, purchase.GetPurchaseState());
		assertEquals(3, purchase.GetErrorCode());
	}

	@Test
	public void receiptTheServerRefusesEndsInError() throws Exception {
		initialize();
		purchase.RequestPurchasing(GEM);
		activity.onActivityResult(1059, Activity.RESULT_OK, store.buy(GEM, "forged-payload"));

		assertTrue(ends(CaesarPurchase.PURCHASE_STATE_RESULT_ERROR));
	}

	@Test
	public void restoreWithAndWithoutAnOwnedPurchase() throws Exception {
		initialize();
		purchase.RestoreExec("user1");
		// With no owned purchase, restore fails right away with error code 2.
		assertEquals(CaesarPurchase.PURCHASE_STATE_RESULT_ERROR, purchase.GetPurchaseState());
		assertEquals(2, purchase.GetErrorCode());

		// A payload issued by the server for user1 lets the restored purchase verify; initialize
		// runs again and builds a fresh CaesarPurchase.
		store.buy(GEM, App.purchase.issue("user1", GEM));
		initialize();
		purchase.RestoreExec("user1");
		assertTrue(ends(CaesarPurchase.PURCHASE_STATE_RESULT_SUCCESS));
	}

	@Test
	public void priceListReachesTheNativeSide() throws Exception {
		initialize();
		purchase.fetchSkuDetails(activity, "[\"" + GEM + "\",\"pack\"]");

		assertTrue(App.recorded("onFetchedSkuDetailsJNI("));
		// The JSON argument is cut from the first onFetchedSkuDetailsJNI( record up to the last
		// ')' in the text that follows it.
		String line = NativeGame.records().split("onFetchedSkuDetailsJNI\\(")[1];
		JSONObject prices = new JSONObject(line.substring(0, line.lastIndexOf(')')));
		JSONObject gem = prices.getJSONObject(GEM);
		assertEquals(120.0, gem.getDouble("price"), 0);
		assertEquals("JPY", gem.getString("code"));
		// displayCode must equal displaySymbol with its symbol replaced by the currency code.
		assertEquals(gem.getString("displaySymbol").replace(gem.getString("symbol"), "JPY"), gem.getString("displayCode"));
		assertEquals("USD", prices.getJSONObject("pack").getString("code"));
	}
}
