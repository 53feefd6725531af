/*
 * Carries a consume task and its results to a handler; its run method performs no action.
 */
package jp.co.ralterel.sp.caeser;

import java.util.List;

final class ConsumeNoopRunnable implements Runnable
{
	final ConsumeRunnable task;
	final List results;
	
	ConsumeNoopRunnable(ConsumeRunnable _task, List _results)
	{
		task = _task;
		results = _results;
	}

	@Override
	public final void run()
	{
	}
}
