package com.cyvonor.mutantbox.inappbilling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the store knows of this user: the products owned and the details of the products asked.
 */
public class Inventory {
	/**
	 * Keyed by sku, so a later purchase or detail for the same sku replaces the earlier one.
	 */
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }

	public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }

	public boolean hasPurchase(String sku) { return mPurchaseMap.containsKey(sku); }

	/**
	 * Returns a copy, so changing the list leaves the inventory as it was.
	 */
	public List<Purchase> getAllPurchases() { return new ArrayList<Purchase>(mPurchaseMap.values()); }

	void addSkuDetails(SkuDetails d) { mSkuMap.put(d.getSku(), d); }

	void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
}
