package jp.co.ralterel.sp.caeser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents a block of information about in-app items.
 * An Inventory is returned by such methods as {@link IabHelper#queryInventory}.
 */
public final class Inventory
{
	Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();
	
	Inventory()
	{
	}
	
	/** Returns the purchase of the given product, or null if there is none. */
	public final Purchase getPurchase(String sku)
	{
		return (Purchase)this.purchaseMap.get(sku);
	}
	
	final void addPurchase(Purchase paramPurchase)
	{
		this.purchaseMap.put(paramPurchase.getSku(), paramPurchase);
	}
	final void addSkuDetails(SkuDetails details)
	{
		this.skuDetailsMap.put(details.getSku(), details);
	}
	
	/** Returns whether or not there exists a purchase of the given product. */
	public final boolean hasPurchase(String sku)
	{
		return this.purchaseMap.containsKey(sku);
	}
	
	/** Returns the product IDs of all purchases of the given item type. */
	final List<String> getPurchaseSkus(String itemType)
	{
		List<String> result = new ArrayList<String>();
		for (Iterator localIterator = this.purchaseMap.values().iterator(); localIterator.hasNext(); )
		{
			Purchase p = (Purchase)localIterator.next();
			if(p.getItemType().equals(itemType))
			{
				result.add(p.getSku());
			}
		}
		return result;
	}
}
