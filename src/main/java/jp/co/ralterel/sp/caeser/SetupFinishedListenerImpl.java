package jp.co.ralterel.sp.caeser;

final class SetupFinishedListenerImpl implements OnSetupFinishedListener
{
	final CaesarPurchase2 owner;

	SetupFinishedListenerImpl(CaesarPurchase2 _owner)
	{
		owner = _owner;
	}
	
	// Listener that's called when set-up process is finished
	@Override
	public final void onSetupFinished(IabResult result)
	{
		if(CaesarPurchase2.helper == null) return;
		
		if (!result.isSuccess())
		{
			CaesarPurchase2.restoring = false;
		}
		else
		{
			// Query the inventory
			CaesarPurchase2.helper.queryInventoryAsync(CaesarPurchase2.inventoryListener);
		}
	}
}
