/*
 * Runs on the handler's thread and passes only the first purchase and the first result to the
 * task's single-purchase listener.
 */
package jp.co.ralterel.sp.caeser;

import java.util.List;

final class ConsumeResultRunnable implements Runnable
{
	final ConsumeRunnable task;
	final List results;

	ConsumeResultRunnable(ConsumeRunnable _task, List _results)
	{
		task = _task;
		results = _results;
	}
	
	@Override
	public final void run()
	{
		task.listener.onConsumeFinished((Purchase)task.purchases.get(0), (IabResult)results.get(0));
	}
}
