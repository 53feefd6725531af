/*
 * Exposes purchase operations under capitalised method names and forwards them to one static
 * CaesarPurchase2 helper. Most forwarding methods act only when CommonUtility.RELEASED_STORE_NAME
 * equals STORE_NAME_GOOGLEPLAY. When that check fails, getters return null, an empty string or
 * false, and setters do nothing. The constructor creates the helper under the same check. Purchase
 * state codes are ints read from native methods at class initialisation. Several methods skip the
 * store check and call the helper directly, so they need a helper to exist already.
 */
package jp.co.ralterel.sp.caeser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import org.cocos2dx.cpp.CommonUtility;

@SuppressLint("UseValueOf")
public class CaesarPurchase {
	/**
	 * The field is static, so every instance shares it and each constructor call that passes the
	 * store check replaces it. It stays null until one does.
	 */
	public static CaesarPurchase2 purchaseHelper;
    public CaesarPurchase(Context context,  Activity activity) {
        if (CommonUtility.RELEASED_STORE_NAME.equals(CommonUtility.STORE_NAME_GOOGLEPLAY)) {
    		purchaseHelper = new CaesarPurchase2(context, activity);
        }
    }

    private static native int GetPurchaseStateCodeInitJNI();
    private static native int GetPurchaseStateCodeStartJNI();
    private static native int GetPurchaseStateCodeResultWaitJNI();
    private static native int GetPurchaseStateCodeResultSuccessJNI();
    private static native int GetPurchaseStateCodeResultCancelJNI();
    private static native int GetPurchaseStateCodeResultFailedJNI();
    private static native int GetPurchaseStateCodeResultErrorJNI();
    /**
     * These are read from native code when the class loads, so the native library must be loaded
     * first or initialisation throws UnsatisfiedLinkError.
     */
    public static final int PURCHASE_STATE_INIT            = GetPurchaseStateCodeInitJNI();
    public static final int PURCHASE_STATE_START           = GetPurchaseStateCodeStartJNI();
    public static final int PURCHASE_STATE_RESULT_WAIT     = GetPurchaseStateCodeResultWaitJNI();
    public static final int PURCHASE_STATE_RESULT_SUCCESS  = GetPurchaseStateCodeResultSuccessJNI();
    public static final int PURCHASE_STATE_RESULT_CANCEL   = GetPurchaseStateCodeResultCancelJNI();
    public static final int PURCHASE_STATE_RESULT_FAILED   = GetPurchaseStateCodeResultFailedJNI();
    public static final int PURCHASE_STATE_RESULT_ERROR    = GetPurchaseStateCodeResultErrorJNI();

    public void AddProductID(String prodid) {
        if (CommonUtility.RELEASED_STORE_NAME.equals(CommonUtility.STORE_NAME_GOOGLEPLAY)) {
    		purchaseHelper.addProductId(prodid);
        }
    }

    public void Finalize() {
        if (CommonUtility.RELEASED_STORE_NAME.equals(CommonUtility.STORE_NAME_GOOGLEPLAY)) {
    		purchaseHelper.dispose();
        }
    }

    public PurchaseSession GetCaesarPurchaseSupport() {
    	if (CommonUtility.RELEASED_STORE_NAME.equals(CommonUtility.STORE_NAME_GOOGLEPLAY)) {
    		return purchaseHelper.getSession();
    	}
    	return null;
    }

    public int GetErrorCode() {
		// This has no store check, so a null helper throws NullPointerException here.
		return purchaseHelper.getResultCode();
    }

    public IabHelper GetHelper() {
    	if (CommonUtility.RELEASED_STORE_NAME.equals(CommonUtility.STORE_NAME_GOOGLEPLAY)) {
    		return purchaseHelper.getHelper();
    	}
    	return null;
    }

    public String GetProductId() {
    	if (CommonUtility.RELEASED_STORE_NAME.equals(CommonUtility.STORE_NAME_GOOGLEPLAY)) {
    		return purchaseHelper.getProductId();
    	}
    	return "";
    }

    public int GetPurchaseState() {
    	// This is unchecked like GetErrorCode and needs an existing helper.
    	return purchaseHelper.getPurchaseState();
    }

    public boolean IsBusy() {
    	if (CommonUtility.RELEASED_STORE_NAME.equals(CommonUtility.STORE_NAME_GOOGLEPLAY)) {
    		// "Busy" means the helper reports a restore in progress.
    		return purchaseHelper.isRestoring();
    	}
    	return false;
    }

    public boolean IsRestore() {
    	// This returns the helper's isReady flag and does not check the store.
    	return purchaseHelper.isReady();
    }

    public void PurchaseInitialize() {
        if (CommonUtility.RELEASED_STORE_NAME.equals(CommonUtility.STORE_NAME_GOOGLEPLAY)) {
    		purchaseHelper.initPurchase();
        }
    }

    public void PurchaseInitializeHelper(String key) {
        if (CommonUtility.RELEASED_STORE_NAME.equals(CommonUtility.STORE_NAME_GOOGLEPLAY)) {
    		purchaseHelper.setupHelper(key);
        }
    }

    public void RequestPurchasing(String val) {

        if (CommonUtility.RELEASED_STORE_NAME.equals(CommonUtility.STORE_NAME_GOOGLEPLAY)) {
    		purchaseHelper.requestPurchase(val);
        }
    }

    public void RestoreExec(String words) {
        // This forwards to the helper whatever the store, and a null helper throws.
        purchaseHelper.requestRestore(words);
    }

    public void SetActivity(Activity v) {
		// This is unchecked, so the activity can be swapped only after a helper was built.
		purchaseHelper.setActivity(v);
    }

    public void SetApkName(String name) {
        if ( CommonUtility.RELEASED_STORE_NAME.equals(CommonUtility.STORE_NAME_GOOGLEPLAY)) {
    		// The name is stored as the helper's store token.
    		purchaseHelper.setStoreToken(name);
        }
    }

    public void SetCancelURL(String url) {
        if ( CommonUtility.RELEASED_STORE_NAME.equals(CommonUtility.STORE_NAME_GOOGLEPLAY)) {
    		// The cancel URL becomes the helper's store status URL.
    		purchaseHelper.setStoreStatusUrl(url);
        }
    }

    public void SetCompURL(String url) {
        if ( CommonUtility.RELEASED_STORE_NAME.equals(CommonUtility.STORE_NAME_GOOGLEPLAY)) {
    		// The completion URL becomes the helper's verify URL.
    		purchaseHelper.setVerifyUrl(url);
        }
    }

    public void SetDevURL(String url) {
    	if ( CommonUtility.RELEASED_STORE_NAME.equals(CommonUtility.STORE_NAME_GOOGLEPLAY)) {
    		// The dev URL becomes the helper's payload URL.
    		purchaseHelper.setPayloadUrl(url);
    	}
    }

    /**
     * This accepts the URL but stores nothing.
     */
    public void SetNoPurchaseTokenURL(String url) {
    }

    public void SetUID(String uid) {
		// This is unchecked, and a null helper throws.
		purchaseHelper.setUid(uid);
    }

    public void fetchSkuDetails(Activity activity, String sku) {
		// This goes straight to the helper's IabHelper and relies on getHelper returning non-null.
		purchaseHelper.getHelper().fetchSkuDetails(activity, sku);
    }

    /**
     * Nothing is released here; Finalize is what disposes the helper.
     */
    public void onDestroy() {
    }
}
