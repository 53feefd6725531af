package jp.co.ralterel.sp.caeser;

import org.json.JSONObject;

/**
 * Receives the outcome of a CaesarHttpPostTask: the response code, the server's error code and
 * the server's JSON answer.
 */
public interface ResultListener
{
	void onResult(int result, int resultCode, JSONObject object);
}
