/*
 * Sends form-encoded name/value pairs as an HTTP POST to one URL using the Apache HTTP client. It
 * runs on an AsyncTask background thread and reports to a ResultListener. Status and error codes
 * are ints fetched from native methods when the class initialises. The order of calls is:
 * construct with a URL, add parameters, then execute. onPreExecute builds a ResponseHandlerImpl
 * bound to this task, doInBackground runs sendRequest, and onPostExecute inspects the outcome.
 * resultCode, attemptCount and responseJson are package-visible and go to the listener as they
 * stand once the request returns.
 */
package jp.co.ralterel.sp.caeser;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CaesarHttpPostTask extends AsyncTask {
	private static native int GetServerErrorCodePurchaseAlreadyGrantedReceiptJNI();
	private static native int GetServerErrorCodePurchaseCancelledReceiptJNI();
	private static native int GetServerErrorCodePurchaseErrorReceiptJNI();
	private static native int GetServerErrorCodePurchaseInvalidReceiptJNI();
	private static native int GetServerErrorCodePurchaseStoreServerErrorJNI();
	private static native int GetServerErrorCodeUnknownErrorJNI();
	private static native int GetServerResponseCodeDataStatusErrorJNI();
	private static native int GetServerResponseCodeFailedJNI();
	private static native int GetServerResponseCodeNoneJNI();
	private static native int GetServerResponseCodeSuccessJNI();
    /**
     * These are set by native calls during class initialisation, so the native library must
     * already be loaded. Otherwise first use fails with UnsatisfiedLinkError.
     */
    public static final int RESPONSE_NONE = GetServerResponseCodeNoneJNI();
    public static final int RESPONSE_SUCCESS = GetServerResponseCodeSuccessJNI();
    public static final int RESPONSE_FAILED = GetServerResponseCodeFailedJNI();
    public static final int RESPONSE_DATA_STATUS_ERROR = GetServerResponseCodeDataStatusErrorJNI();

    public static final int ERROR_UNKNOWN = GetServerErrorCodeUnknownErrorJNI();
    public static final int ERROR_ALREADY_GRANTED_RECEIPT = GetServerErrorCodePurchaseAlreadyGrantedReceiptJNI();
    public static final int ERROR_INVALID_RECEIPT = GetServerErrorCodePurchaseInvalidReceiptJNI();
    public static final int ERROR_RECEIPT = GetServerErrorCodePurchaseErrorReceiptJNI();
    public static final int ERROR_STORE_SERVER = GetServerErrorCodePurchaseStoreServerErrorJNI();
    public static final int ERROR_CANCELLED_RECEIPT = GetServerErrorCodePurchaseCancelledReceiptJNI();

    private ResultListener resultListener;
    private String requestEncoding = "UTF-8";
    String defaultEncoding = "UTF-8";
    private String url = null;
    private List<NameValuePair> parameters = null;
    private ResponseHandler<Void> responseHandler = null;
    String errorMessage = null;
    int resultCode;
    int attemptCount = 0;
    JSONObject responseJson = null;
    String okStatus = "ok";
    private String ngStatus = "ng";

	/**
	 * With an empty URL nothing is stored, so listener, url and the parameter list stay null. A
	 * null URL throws NullPointerException at isEmpty.
	 */
	public CaesarHttpPostTask(ResultListener listener, Activity activity, String url) {
		if (!url.isEmpty() ) {
			this.resultListener = listener;
			this.url = url;
			this.parameters = new ArrayList<NameValuePair>();
		}
    }

	/**
	 * Each failure sets errorMessage and returns early, and only the IOException path leaves
	 * resultCode untouched. The listener's onResult therefore fires only when the POST completes
	 * without an exception.
	 */
	private String sendRequest() {

		new StringBuilder("Call.Url is ").append(url);
		URI uri = null;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
			this.errorMessage = "illegal URL";
			this.resultCode = RESPONSE_FAILED;
			return "Ret";
		}
		HttpPost post = new HttpPost(uri);

		try {
			// The body is encoded with requestEncoding, which is UTF-8 unless changed. An
			// unsupported charset name aborts with "illegal code".
			post.setEntity(new UrlEncodedFormEntity(parameters, requestEncoding));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			this.errorMessage = "illegal code";
			this.resultCode = RESPONSE_FAILED;
			return "failed";
		}

		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// execute returns after the response handler has consumed the response, and a 200 ms
			// wait follows.
			client.execute(post, responseHandler);
			pause(200);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			this.errorMessage = "Protocol Error";
			this.resultCode = RESPONSE_FAILED;
			return "failed";
		} catch (IOException e) {
			e.printStackTrace();
			this.errorMessage = "IO Error";
			return "failed";
		} finally {
			// Shutting down in finally releases the connection on the success path and on each
			// exception path.
			client.getConnectionManager().shutdown();
		}
		// resultCode is 0 here unless something assigned it, since int fields default to zero.
		this.resultListener.onResult(this.resultCode, this.attemptCount, this.responseJson);
		return "success";
	}

	protected final String executeInBackground(Void... initParam) {
		return this.sendRequest();
	}

	/**
	 * The method is synchronized because wait throws IllegalMonitorStateException without this
	 * object's lock. An interrupt ends the wait early and is ignored.
	 */
	public final synchronized void pause(long millSeconds) {
		try {
			// 200ミリ秒待つ
			wait(200);
		} catch (InterruptedException e) {
		}
	}


	/**
	 * This runs on the UI thread after the background work. It treats the request as failed when
	 * errorMessage is set or resultCode differs from RESPONSE_SUCCESS, and prefers the message
	 * over the code when both apply.
	 */
	protected final void handleResult(String result) {
		super.onPostExecute(result);

	    if (this.errorMessage != null || this.resultCode != RESPONSE_SUCCESS) {
	        if (this.errorMessage == null) {
	            new StringBuilder("m_nCorrespondenceState = ").append(this.resultCode);
	        } else {
	            new StringBuilder("m_sHttpErrMsg = ").append(this.errorMessage);
	        }
	        new StringBuilder("Failed:").append(this.errorMessage);
	    }
	}

	public final void addParameter(String paramName, String paramValue) {
		// This needs the list created by the constructor, so it cannot be used after an empty URL
		// was given.
		this.parameters.add(new BasicNameValuePair(paramName, paramValue));
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// This runs on the worker thread, and any arguments passed to execute are ignored.
		return executeInBackground();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String)result);
	};

	@Override
	protected void onPreExecute() {
		// onPreExecute runs on the UI thread before doInBackground, so the handler exists by the
		// time sendRequest passes it to the client.
		responseHandler = new ResponseHandlerImpl(this);
	}

}
