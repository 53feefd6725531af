/*
 * Callback invoked when helper setup ends, receiving the setup result.
 */
package jp.co.ralterel.sp.caeser;

public abstract interface OnSetupFinishedListener
{
	void onSetupFinished(IabResult paramIabResult);
}
