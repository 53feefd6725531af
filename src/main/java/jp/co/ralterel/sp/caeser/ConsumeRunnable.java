/*
 * Consumes each listed purchase through the helper on a worker thread, collecting one IabResult
 * per purchase. After flagEndAsync, it posts the results to the handler unless the helper was
 * disposed in the meantime.
 */
package jp.co.ralterel.sp.caeser;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ConsumeRunnable implements Runnable
{
	final IabHelper helper;
	final List purchases;
	final OnConsumeFinishedListener listener;
	final Handler handler;
	final OnConsumeMultiFinishedListener multiListener;
	ConsumeRunnable(IabHelper _helper, List _purchases, OnConsumeFinishedListener _listener, Handler _handler, OnConsumeMultiFinishedListener _multiListener)
	{
		helper = _helper;
		purchases = _purchases;
		listener = _listener;
		handler = _handler;
		multiListener = null;
	}
	
	@Override
	public final void run()
	{
		// A failed consume does not stop the loop: the exception's result fills that purchase's
		// slot, so results stay index-aligned with purchases.
		List results = new ArrayList();
		Iterator it = purchases.iterator();
        while (it.hasNext())
        {
        	Purchase purchase = (Purchase)it.next();
        	try
        	{
        		helper.consume(purchase);
        		results.add(new IabResult(0, "Successful consume of sku " + purchase.getSku()));
        	}
        	catch(IabException ex)
        	{
        		results.add(ex.getResult());
        	}
        }

        // flagEndAsync runs in every case, before the disposed check.
        helper.flagEndAsync();

        if(!helper.disposed && listener != null) handler.post(new ConsumeResultRunnable(this, results));
        if(!helper.disposed && multiListener != null) handler.post(new ConsumeNoopRunnable(this, results));
	}
}
