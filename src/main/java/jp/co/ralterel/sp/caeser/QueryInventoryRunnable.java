/*
 * Runs an inventory query on a worker thread and hands the outcome to the listener through the
 * handler. If queryInventory throws, the exception's result replaces the success result and inv
 * stays null, so the listener gets a failure with no inventory. Nothing is posted once the helper
 * is disposed.
 */
package jp.co.ralterel.sp.caeser;

import android.os.Handler;

import java.util.List;

final class QueryInventoryRunnable implements Runnable
{
	final IabHelper helper;
	final boolean querySkus;
	final List skuList;
	final OnInventoryListener listener;
	final Handler handler;
	
	QueryInventoryRunnable(IabHelper _helper, boolean _querySkus, List _skuList, OnInventoryListener _listener, Handler _handler)
	{
		helper = _helper;
		// the passed flag and list are ignored
		querySkus = true;
		skuList = null;
		listener = _listener;
		handler = _handler;
	}

	@Override
	public final void run()
	{
		IabResult result = new IabResult(0, "Inventory refresh successful.");
		Inventory inv = null;
		try
		{
			inv = helper.queryInventory(querySkus, skuList);
		}
		catch (IabException ex)
		{
			result = ex.getResult();
		}

		helper.flagEndAsync();

		if(!helper.disposed && listener != null)
		{
			handler.post(new InventoryResultRunnable(this, result, inv));
		}
	}
}
