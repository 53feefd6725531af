/*
 * Turns the purchase server's HTTP response into fields of the CaesarHttpPostTask it was made for,
 * and returns nothing itself. A status other than 200 and a body that is not a JSON object both
 * set RESPONSE_FAILED with a short error message. Otherwise the JSON is kept, and its status field
 * is compared with the task's okStatus to choose success or a data-status error.
 */
package jp.co.ralterel.sp.caeser;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the purchase server's answer into its task: the JSON, the result code judged by the
 * answer's status against okStatus, and the server's error code.
 */
final class ResponseHandlerImpl implements ResponseHandler<Void>
{
	final CaesarHttpPostTask task;

	ResponseHandlerImpl(CaesarHttpPostTask _task)
	{
		task = _task;
	}

	@Override
	public final Void handleResponse(HttpResponse response) throws IOException
	{
		if (response.getStatusLine().getStatusCode() != 200)
		{
			// A 404 answer, for example, leaves "HTTP 404" as the message.
			task.errorMessage = "HTTP " + response.getStatusLine().getStatusCode();
			task.resultCode = CaesarHttpPostTask.RESPONSE_FAILED;
			return null;
		}
		try
		{
			// The body is decoded with the task's defaultEncoding, used when the response names no
			// charset.
			task.responseJson = new JSONObject(EntityUtils.toString(response.getEntity(), task.defaultEncoding));
			// A missing status field reads as an empty string, so it fails the match unless
			// okStatus is empty.
			if (task.okStatus.equals(task.responseJson.optString("status")))
			{
				task.resultCode = CaesarHttpPostTask.RESPONSE_SUCCESS;
			}
			else
			{
				task.resultCode = CaesarHttpPostTask.RESPONSE_DATA_STATUS_ERROR;
				task.attemptCount = task.responseJson.optInt("errorCode", CaesarHttpPostTask.ERROR_UNKNOWN);
			}
		}
		catch (JSONException e)
		{
			task.errorMessage = "illegal response";
			task.resultCode = CaesarHttpPostTask.RESPONSE_FAILED;
		}
		return null;
	}
}
