package jp.co.ralterel.sp.caeser;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
@SuppressWarnings("serial")
public final class IabException extends Exception
{
	IabResult result;

	public IabException(int response, String message) { this(new IabResult(response, message)); }
	public IabException(int response, String message, Exception cause) { this(new IabResult(response, message), cause); }
	public IabException(IabResult r) { this(r, null); }
	public IabException(IabResult r, Exception cause)
	{
		super(r.getMessage(), cause);
		result = r;
	}

	/** Returns the IAB Result (error) that this exception signals. */
	public final IabResult getResult() { return result; }
}
