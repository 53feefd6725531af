/*
 * Posts purchase requests to three server URLs and lets callers block until the answer arrives.
 * Each request method clears the last outcome, records a request type and starts a
 * CaesarHttpPostTask that reports to onResult. onResult sets status and resultCode, which
 * awaitStatus and isResultOk poll about once a second for up to 60 seconds. Status 0 means no
 * answer yet, 1 an accepted answer, 2 a failed request and 3 an answer that reports a data or
 * receipt error. A new request overwrites the outcome of the previous one.
 */
package jp.co.ralterel.sp.caeser;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.CommonUtility;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseValueOf")
public final class PurchaseRequest implements ResultListener
{
	private Activity activity;
	private String payloadUrl, verifyUrl, storeStatusUrl, developerPayload = null;
	/**
	 * requestType is 0 for a payload, 1 for a store check, 2 for a restore check and 5 for a store
	 * status report.
	 */
	private int requestType, resultCode, status;
	
	/**
	 * Returns an empty string when the key is missing or getString throws, so callers test isEmpty
	 * rather than null.
	 */
	private String optJsonString(JSONObject json, String key)
	{
		try
		{
			if(json.has(key))return json.getString(key);
		}
		catch (JSONException e) {}
		
		return "";
	}
	
	/**
	 * Resetting status to 0 makes the waiting methods block until the new answer arrives.
	 */
	private void reset()
	{
		developerPayload = null;
		resultCode = 0;
		status = 0;
	}
	
	public PurchaseRequest(Activity _activity)
	{
		setActivity(_activity);
		reset();
	}
	
	public final String getDeveloperPayload()
	{
		return developerPayload;
	}

	// ResultListener I/F impl.
	@Override
	public final void onResult(int result, int resultCode, JSONObject object)
	{
		String response;

		// Every branch below overwrites resultCode again.
		this.resultCode = CaesarHttpPostTask.RESPONSE_NONE;

		if (result == CaesarHttpPostTask.RESPONSE_SUCCESS)
		{
			// An empty or missing developerPayload gives status 2, so startPurchasing fails
			// instead of launching a flow without a payload.
			if(requestType == 0)
			{
				developerPayload = optJsonString(object, "developerPayload");
				if (developerPayload.isEmpty())
				{
					status = 2;
					this.resultCode = CaesarHttpPostTask.RESPONSE_DATA_STATUS_ERROR;
				}
				else
				{
					status = 1;
					this.resultCode = CaesarHttpPostTask.RESPONSE_SUCCESS;
				}
				
				new StringBuilder(": ").append(developerPayload);
			}
			else if (requestType == 1 || requestType == 2)
			{
				response = optJsonString(object, "storeCheckResult");
				if (response.isEmpty() || (!response.equals("ok")))
				{
					status = 3;
					this.resultCode = CaesarHttpPostTask.ERROR_INVALID_RECEIPT;
				}
				else
				{
					status = 1;
					this.resultCode = CaesarHttpPostTask.RESPONSE_SUCCESS;
				}
			}
			else if (requestType == 5)
			{
				status = 1;
				this.resultCode=CaesarHttpPostTask.ERROR_CANCELLED_RECEIPT;
			}
			else
			{
				status = 1;
				this.resultCode=CaesarHttpPostTask.RESPONSE_SUCCESS;
			}
		}
		else if (result == CaesarHttpPostTask.RESPONSE_FAILED)
		{
			status = 2;
			this.resultCode = CaesarHttpPostTask.RESPONSE_FAILED;
		}
		else if (result == CaesarHttpPostTask.RESPONSE_DATA_STATUS_ERROR)
		{
			// Server data errors use status 3 and keep the server's own code.
			status = 3;
			this.resultCode = resultCode;
		}
		else
		{
			status = 2;
			this.resultCode=CaesarHttpPostTask.ERROR_UNKNOWN;
		}
	}
	
	// Waits one second; the argument is not used.
	public final synchronized void pause(long waitMillis)
	{
		try
		{
			// wait releases this object's monitor while it sleeps; an interrupt only ends the
			// pause early.
			wait(1000);
		}
		catch (InterruptedException e)
		{
		}
	}
	
	public final void setActivity(Activity _activity)
	{
		activity = _activity;
	}
	
	public final void setPayloadUrl(String payloadUrl)
	{
		this.payloadUrl = payloadUrl;
	}
	
	public final void requestDeveloperPayload(String uid, String productID)
	{
		reset();
		requestType = 0;
		
		CaesarHttpPostTask post = new CaesarHttpPostTask(this, activity, payloadUrl);
		post.addParameter("uid", uid);
		post.addParameter("productId", productID);
		post.addParameter("plf", "Android");
		post.addParameter("sto", CommonUtility.RELEASED_STORE_NAME);
        
		post.execute();
	}
	
	public final void setStoreStatusUrl(String storeStatusUrl)
	{
		this.storeStatusUrl = storeStatusUrl;
	}
	
	public final void requestStoreStatus(String uid, String purchaseID, int storeStatus)
	{
		reset();
		requestType = 5;
		CaesarHttpPostTask post = new CaesarHttpPostTask(this, activity, storeStatusUrl);
		
		// The status is sent as decimal text, e.g. -1005 becomes "-1005".
		String strStatusType = (new Integer(storeStatus)).toString();
		post.addParameter("uid", uid);
		post.addParameter("developerPayload", purchaseID);
		post.addParameter("storeStatus", strStatusType);
		post.addParameter("plf", "Android");
		post.addParameter("sto", CommonUtility.RELEASED_STORE_NAME);
		
		post.execute();
	}
	
	/**
	 * The fourth argument is sent as storeToken; callers pass the purchase's store status in that
	 * position.
	 */
	public final void requestStoreCheck(String uid, String purchaseID, String storeResult, String storeToken)
	{
		reset();
		requestType=1;
		CaesarHttpPostTask post=new CaesarHttpPostTask(this, activity, verifyUrl);
		
		post.addParameter("uid", uid);
		post.addParameter("developerPayload", purchaseID);
		post.addParameter("storeResult", storeResult);
		post.addParameter("storeToken", storeToken);
		post.addParameter("plf", "Android");
		post.addParameter("sto", CommonUtility.RELEASED_STORE_NAME);
		
		post.execute();
	}
	
	public final int getResultCode()
	{
		return resultCode;
	}
	
	public final void setVerifyUrl(String verifyUrl)
	{
		this.verifyUrl = verifyUrl;
	}
	
	/**
	 * Sends the same fields to the same URL as requestStoreCheck; only requestType differs, and
	 * onResult treats types 1 and 2 alike.
	 */
	public final void requestRestoreCheck(String uid, String purchaseID, String storeResult, String storeToken)
	{
		reset();
		requestType = 2;
		CaesarHttpPostTask post = new CaesarHttpPostTask(this, activity, verifyUrl);
		
		post.addParameter("uid", uid);
		post.addParameter("developerPayload", purchaseID);
		post.addParameter("storeResult", storeResult);
		post.addParameter("storeToken", storeToken); 
		post.addParameter("plf", "Android");
		post.addParameter("sto", CommonUtility.RELEASED_STORE_NAME);
		
		post.execute();
	}
	
	/**
	 * Waits like awaitStatus, then returns true for status 1 or 3; status 2 or a timeout with
	 * status 0 gives false.
	 */
	public final boolean isResultOk()
	{
		long deadline = System.currentTimeMillis()+TimeUnit.SECONDS.toMillis(60);
		
		while(System.currentTimeMillis() < deadline)
		{
			if(status != 0) break;
			pause(1000);
		}
		
		switch(status)
		{
		case 1:
		case 3: return true;
		default: break;
		}
		
		return false;
	}
	
	/**
	 * Returns the first non-zero status, or 0 if 60 seconds pass without an answer.
	 */
	public final int awaitStatus()
	{
		long deadline = System.currentTimeMillis()+TimeUnit.SECONDS.toMillis(60);
		
		while(System.currentTimeMillis() < deadline)
		{
			if(status != 0) break;
			pause(1000);
		}
		
		return status;
	}
}
