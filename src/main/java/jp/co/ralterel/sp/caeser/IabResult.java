/*
 * Pairs an IAB response code with a message; only response 0 counts as success.
 */
package jp.co.ralterel.sp.caeser;

/**
 * Represents the result of an IAB operation.
 */
public final class IabResult
{
	int response;
	String message;
	
	public IabResult(int _response, String _message)
	{
		response = _response;
		// A null or blank message is replaced by the helper's description of the code. Otherwise
		// the description is appended, e.g. "Refund" with code 7 becomes "Refund (response: " plus
		// that description plus ")".
		if(_message == null || _message.trim().length() == 0)
		{
			message = IabHelper.getResponseDesc(_response);
		}
		else
		{
			message = _message + " (response: " + IabHelper.getResponseDesc(_response) + ")";
		}
	}
	
	public final String getMessage()
	{
		return message;
	}
	
	public final boolean isSuccess()
	{
		return response == 0;
	}
	
	public final boolean isFailure()
	{
		return !isSuccess();
	}
	
	@Override
	public final String toString() {
		return "IabResult: " + getMessage();
	}
}
