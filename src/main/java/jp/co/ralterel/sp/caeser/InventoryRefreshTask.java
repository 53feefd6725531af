/*
 * Consumes currentPurchase with the shared consume listener from onPostExecute, so the consume
 * call runs on the UI thread; doInBackground does no work.
 */
package jp.co.ralterel.sp.caeser;

import android.os.AsyncTask;

final class InventoryRefreshTask extends AsyncTask<Void, Object, Void>
{
	protected final void consumePurchase(Void unused)
	{
		CaesarPurchase2.helper.consumeAsync(CaesarPurchase2.currentPurchase, CaesarPurchase2.consumeListener); // Consume
	}

	@Override
	protected final Void doInBackground(Void... unused)
	{
		return null;
	}
	
	@Override
	protected final void onPostExecute(Void unused)
	{
		consumePurchase(unused);
	}
}
