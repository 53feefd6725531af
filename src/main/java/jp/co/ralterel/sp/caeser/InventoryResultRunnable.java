/*
 * Delivers a query's result and its inventory, which is null when the query threw, to the task's
 * listener on the handler's thread.
 */
package jp.co.ralterel.sp.caeser;

final class InventoryResultRunnable implements Runnable
{
	final QueryInventoryRunnable task;
	final IabResult result;
	final Inventory inventory;

	InventoryResultRunnable(QueryInventoryRunnable _task, IabResult _result, Inventory _inv)
	{
		task = _task;
		result = _result;
		inventory = _inv;
	}

	@Override
	public final void run()
	{
		task.listener.onInventoryReceived(result, inventory);
	}
}
