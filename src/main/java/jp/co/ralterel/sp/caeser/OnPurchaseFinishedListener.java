/*
 * Callback receiving a purchase flow's result and its purchase, which may be null.
 */
package jp.co.ralterel.sp.caeser;

public abstract interface OnPurchaseFinishedListener
{
	void onPurchaseFinished(IabResult paramIabResult, Purchase paramPurchase);
}
