/*
 * Drives in-app purchases and restores through static state shared with the listener classes. The
 * constructor stores the context, activity and a PurchaseRequest. setupHelper builds an IabHelper
 * whose setup callback queries the inventory. requestPurchase asks the server for a developer
 * payload and then launches the store flow. requestRestore takes a registered product that the
 * inventory holds and posts a restore check until checkErrorCode accepts the answer. The listeners
 * write their outcome into session, inventory, ready and restoring, which the host polls through
 * the getters; session stays null until initPurchase runs and again after dispose.
 */
package jp.co.ralterel.sp.caeser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Set;

import org.cocos2dx.cpp.CommonUtility;

@SuppressLint("UseValueOf")
public final class CaesarPurchase2
{
	/**
	 * Read only by the network checks in startPurchasing and startRestore.
	 */
	private static Context context = null; // Application's context
	private static Activity activity = null;

	/**
	 * Set true by the inventory callback when a registered product already has a purchase in the
	 * inventory; cleared by initialize.
	 */
	static boolean ready = false;
	
	/**
	 * Purchase that InventoryRefreshTask consumes; set by selectPurchase for restores and by the
	 * purchase listener after a successful flow.
	 */
	static Purchase currentPurchase = null;
	static IabHelper helper = null;
	/**
	 * Starts empty so hasPurchase works before the first query; only a successful inventory
	 * callback replaces it.
	 */
	static Inventory inventory = new Inventory();
	static PurchaseSession session = null;
	static PurchaseRequest request = null;

	
	/**
	 * Last server code copied from the request by checkErrorCode; ConsumeFinishedListenerImpl
	 * turns it into the final state.
	 */
	static int errorCode = 0;
	
	private static String publicKey = null;
	
	/**
	 * True from initHelper until the setup or inventory callback ends the setup chain.
	 */
	static boolean restoring = false;
	
	/**
	 * Only the keys are read; the value is always 1.
	 */
	private static HashMap<String, Integer> productIds = new HashMap<String, Integer>();
	
	/**
	 * The listener objects hold no state and act on the static fields, so one shared instance of
	 * each serves every helper call.
	 */
	static OnInventoryListener inventoryListener = new InventoryListenerImpl();
	static OnPurchaseFinishedListener purchaseListener = new PurchaseFinishedListenerImpl();
	static OnConsumeFinishedListener consumeListener = new ConsumeFinishedListenerImpl();
	
	public CaesarPurchase2(Context _context, Activity _activity)
	{
		context = _context;
		activity = _activity;
		request = new PurchaseRequest(_activity);
		try
		{
			// Loads the AsyncTask class on the constructing thread; a ClassNotFoundException is
			// ignored.
			Class.forName("android.os.AsyncTask");
		}
		catch(ClassNotFoundException e)
		{
		}
	}

	private void logEvent(String fromMethod, String logMessage)
	{
		Throwable 	 tr = new Throwable();
		StackTraceElement [] strackTraceArray = tr.getStackTrace();
		
		// Element 1 of a fresh stack trace is the frame that called this method, which supplies
		// the method name and line.
		new StringBuilder("CaesarPurchase.java:").append(strackTraceArray[1].getMethodName()).append("(").append(strackTraceArray[1].getLineNumber()).append(") : ").append(logMessage);
	}

	/**
	 * Copies the request's result code into errorCode and returns whether the caller's retry loop
	 * may stop. The six codes of a finished server check start the consume and return true.
	 * RESPONSE_FAILED returns false so the loop posts again. Any other code ends the session as
	 * PURCHASE_STATE_RESULT_ERROR with that code.
	 */
	public static boolean checkErrorCode()
	{
		boolean result = false;
		errorCode = request.getResultCode();
		
		new StringBuilder("m_getErrorCode = ").append(errorCode);

		if(errorCode == CaesarHttpPostTask.RESPONSE_SUCCESS
		   || errorCode == CaesarHttpPostTask.RESPONSE_DATA_STATUS_ERROR
		   || errorCode == CaesarHttpPostTask.ERROR_ALREADY_GRANTED_RECEIPT
		   || errorCode == CaesarHttpPostTask.ERROR_INVALID_RECEIPT
		   || errorCode == CaesarHttpPostTask.ERROR_RECEIPT
		   || errorCode == CaesarHttpPostTask.ERROR_CANCELLED_RECEIPT)
		{
			// The consume also runs for receipt errors, e.g. ERROR_INVALID_RECEIPT, and
			// ConsumeFinishedListenerImpl then ends those as errors.
			new InventoryRefreshTask().execute();
			result = true;
		}
		else if (errorCode == CaesarHttpPostTask.RESPONSE_FAILED)
		{
			// request failed: the caller sends it again
		}
		else
		{
			session.resultCode = errorCode;
			session.setPurchaseState(CaesarPurchase.PURCHASE_STATE_RESULT_ERROR);
			result = true;
		}
		return result;
	}
	
	private void initHelper(String _publicKey)
	{
		logEvent("InitializeHelper", "Incoming");
		
		if(helper != null)
		{
			logEvent("InitializeHelper", "Helper Delete");
			helper.dispose();
			helper = null;
		}
		
		// restoring is set before setup starts; SetupFinishedListenerImpl or InventoryListenerImpl
		// clears it.
		restoring = true;
		errorCode = 0;
		
		publicKey = _publicKey;
	
		helper = new IabHelper(activity, publicKey);	
		helper.enableDebugLogging(false);
		helper.startSetup(new SetupFinishedListenerImpl(this));
	}
	
	/**
	 * Copies the store fields of a registered product that has a purchase into the session and
	 * currentPurchase. Returns false when none has one, including when productIds is empty. If
	 * several match, HashMap iteration order decides which one is used.
	 */
	private static boolean selectPurchase(String uid)
	{
		boolean result = false;
		
		Set<String> productIdKeys = productIds.keySet();
		for (String productId : productIdKeys)
		{
			if (!inventory.hasPurchase(productId)) continue;
			
			Purchase purchase = inventory.getPurchase(productId);
			
			session.uid = uid;
			session.storeResult = purchase.getStoreResult();
			session.storeStatus = purchase.getStoreStatus();
			session.developerPayload = purchase.getDeveloperPayload();
			session.productId = purchase.getSku();
			
			currentPurchase = purchase;
			result = true;
			break;
		}
		
		return result;
	}
	
	private void initialize()
	{
		logEvent("Initialize", "Incoming");
		
		restoring = false;
		ready    = false;
		
		// The session is created only on first use and then cleared. The product list is emptied
		// too, so addProductId calls must come after initPurchase.
		if(session == null) session = new PurchaseSession();  
		initSessionData();
	}

	/**
	 * Replaces the session object, so the uid and state of the previous one are lost; startRestore
	 * passes the uid in again through selectPurchase.
	 */
	private void resetSession()
	{
		if(session != null)
		{
			session.clearSession();
			session = null;
		}
		
		session = new PurchaseSession();  
		session.reset();
	}
	
	private void initSessionData()
	{
		logEvent("InitializeData", "Incoming");

		session.reset();

		session.status            = 3;
		session.developerPayloadInit = "DevelopPayloadInitNormal";
		productIds.clear();
	}
	
	/**
	 * Returns false for an empty product list.
	 */
	static boolean hasInventoryForProducts()
	{
		boolean result = false;
		
		Set<String> productIdKeys = productIds.keySet();
		for (String productId : productIdKeys)
		{
			if (!inventory.hasPurchase(productId))continue;
			
			result = true;
			break;
		}
		
		return result;
	}

	public final IabHelper getHelper()
	{
		return helper;
	}
	
	public final void setActivity(Activity _activity)
	{
		logEvent("SetActivity", "Incoming");
		
		// The request is updated too because PurchaseRequest hands its own activity to each HTTP
		// task.
		if(activity == null || activity != _activity)
		{
			logEvent("SetActivity", "Override Activity");
			
			activity = _activity;
			request.setActivity(activity);
		}
	}
	
	public final void setupHelper(String _publicKey)
	{
		logEvent("PurchaseInitializeHelper", "Incoming");
		
		initHelper(_publicKey);
	}
	
	public final PurchaseSession getSession()
	{
		return session;
	}
	
	public final void setUid(String uid)
	{
		session.uid = uid;
	}

	public final void initPurchase()
	{
		logEvent("PurchaseInitialize", "Incoming");
		
		initialize();
	}
	
	public final void setStoreToken(String storeToken)
	{
		session.storeToken = storeToken;
	}

	/**
	 * Runs on the calling thread, which blocks for up to 60 seconds while the payload request is
	 * awaited.
	 */
	public final synchronized void requestPurchase(String productId)
	{
		logEvent("requestPurchasing", "requestPurchaseStart :" + productId);
		
		session.setPurchaseState(CaesarPurchase.PURCHASE_STATE_START);
		startPurchasing(productId);
	}
	
	public final boolean isReady()
	{
		return ready;
	}
	
	public final int getPurchaseState()
	{
		return session.getPurchaseState();
	}

	public final synchronized void requestRestore(String uid)
	{
		session.setPurchaseState(CaesarPurchase.PURCHASE_STATE_START);
		startRestore(uid);
	}

	public final int getResultCode()
	{
		return session.resultCode;
	}
	
	public final void setPayloadUrl(String payloadUrl)
	{
		request.setPayloadUrl(payloadUrl);
	}

	public final String getProductId()
	{
		return session.productId;
	}
	
	public final void setVerifyUrl(String verifyUrl)
	{
		request.setVerifyUrl(verifyUrl);
	}
	
	public final void setStoreStatusUrl(String storeStatusUrl)
	{
		request.setStoreStatusUrl(storeStatusUrl);
	}

	public final boolean isRestoring()
	{
		return restoring;
	}

	/**
	 * Afterwards session and helper are null, so initPurchase and setupHelper must run again
	 * before new purchases.
	 */
	public final void dispose()
	{
		logEvent("Finalize", "Incoming");
		
	    if (helper != null)
	    {
	    	helper.dispose();
	    	helper = null;
	    }
	    if(session != null)
	    {
	    	session.clearSession();
	    	session = null;
	    }
		productIds.clear();
	}
	
	public final void addProductId(String productId)
	{   // Add ProductID for Purchasing on Application. 
		logEvent("AddProductID", "ProductID::" + productId);
		
		productIds.put(productId, 1);
	}

	/**
	 * Without a network connection it fails at once with code 3. Otherwise it blocks in
	 * awaitStatus. Status 1 means a non-empty payload came back, and that payload is passed to
	 * launchPurchaseFlow; PurchaseFinishedListenerImpl then handles the outcome. Status 2 or 3, or
	 * a timeout with status 0, fails with code 3.
	 */
	public final synchronized void startPurchasing(String productId)
	{
		logEvent("StartPurchasing", "Incoming");
		
		if (!CommonUtility.IsNetworkConnection(context))
		{
			session.setPurchaseState(CaesarPurchase.PURCHASE_STATE_RESULT_FAILED);
			session.resultCode = 3;
			return;
		}
		
		session.productId = productId;
		session.setPurchaseState(CaesarPurchase.PURCHASE_STATE_RESULT_WAIT);
		request.requestDeveloperPayload(session.uid, session.productId);
		int status = request.awaitStatus();

		if(status == 1)
		{
			logEvent("RequestDeveloperPayload", "Success");
			session.developerPayload = request.getDeveloperPayload();
			helper.launchPurchaseFlow(activity, session.productId , 1059, purchaseListener, session.developerPayload);
		}
		else
		{
			session.setPurchaseState(CaesarPurchase.PURCHASE_STATE_RESULT_FAILED);
			session.resultCode = 3;
		}
	}
	
	/**
	 * Without a network, or when no registered product is in the inventory, it ends as
	 * PURCHASE_STATE_RESULT_ERROR with code 2. Otherwise the restore check is posted, each pass
	 * waiting up to 60 seconds, until checkErrorCode sees a code other than RESPONSE_FAILED.
	 */
	public final synchronized void startRestore(String uid)
	{
		logEvent("StartRestore", "Incoming");
		
		if (!CommonUtility.IsNetworkConnection(context))
		{
			session.setPurchaseState(CaesarPurchase.PURCHASE_STATE_RESULT_ERROR);
			session.resultCode = 2;
			return;
		}

		// resetSession must come before selectPurchase, which writes into the new session.
		resetSession();
		
		if (!selectPurchase(uid))
		{
			session.setPurchaseState(CaesarPurchase.PURCHASE_STATE_RESULT_ERROR);
			session.resultCode = 2;
			return;
		}
		
		session.setPurchaseState(CaesarPurchase.PURCHASE_STATE_RESULT_WAIT);
		
		do
		{
			request.requestRestoreCheck(session.uid, session.developerPayload, session.storeResult, session.storeStatus);
			request.awaitStatus();
		}
		while(!checkErrorCode());
	}
}
