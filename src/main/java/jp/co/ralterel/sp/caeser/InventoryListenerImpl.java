/*
 * Ends the helper setup chain, and every branch clears restoring. A null result or a failed query
 * sets FAILED with code 5; a helper that was removed sets FAILED with code 1. Each branch writes
 * to session, so session must exist by then.
 */
package jp.co.ralterel.sp.caeser;

final class InventoryListenerImpl implements OnInventoryListener
{
	// Callback for when get-inventory operation is finished
	@Override
	public final void onInventoryReceived(IabResult result, Inventory inv)
	{
		if (result == null)
		{
			CaesarPurchase2.session.setPurchaseState(CaesarPurchase.PURCHASE_STATE_RESULT_FAILED);
			CaesarPurchase2.session.resultCode = 5;
			CaesarPurchase2.restoring = false;
		}
		else if (CaesarPurchase2.helper == null)
		{
			CaesarPurchase2.session.setPurchaseState(CaesarPurchase.PURCHASE_STATE_RESULT_FAILED);
			CaesarPurchase2.session.resultCode = 1;
			CaesarPurchase2.restoring = false;
		}
		else if (result.isFailure())
		{
			CaesarPurchase2.session.setPurchaseState(CaesarPurchase.PURCHASE_STATE_RESULT_FAILED);
			CaesarPurchase2.session.resultCode = 5;
			CaesarPurchase2.restoring = false;
		}
		else
		{
			// ready becomes true only if a registered product already has a purchase in the new
			// inventory; otherwise ready is left unchanged.
			CaesarPurchase2.inventory = inv;
			
			if(CaesarPurchase2.hasInventoryForProducts()) CaesarPurchase2.ready = true;
			
			CaesarPurchase2.restoring = false;
		}
	}
}
