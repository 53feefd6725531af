/*
 * Callback receiving a query result and the inventory, null when the query threw.
 */
package jp.co.ralterel.sp.caeser;

public abstract interface OnInventoryListener
{
	void onInventoryReceived(IabResult paramIabResult, Inventory paramInventory);
}
