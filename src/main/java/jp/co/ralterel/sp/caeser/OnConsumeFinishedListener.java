/*
 * Callback told which purchase was consumed and how the consume ended.
 */
package jp.co.ralterel.sp.caeser;

public abstract interface OnConsumeFinishedListener
{
	void onConsumeFinished(Purchase paramPurchase, IabResult paramIabResult);
}
