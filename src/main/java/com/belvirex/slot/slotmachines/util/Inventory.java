/*
 * Holds the verified purchases and product details from one inventory query, each keyed by product
 * id. IabHelper fills it through the package-private add methods, and callers only read it.
 */
package com.belvirex.slot.slotmachines.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The owned purchases and product details that one inventory query returned.
 */
public class Inventory {
	/**
	 * Linked maps keep insertion order, so the sku lists come back in the order they were added.
	 */
	private Map<String, SkuDetails> m_skuMap = new LinkedHashMap<String, SkuDetails>();
	private Map<String, Purchase> m_purchaseMap = new LinkedHashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return m_skuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return m_purchaseMap.get(sku);
	}

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(m_purchaseMap.keySet());
	}

	public List<String> getAllDetailSkus() {
		return new ArrayList<String>(m_skuMap.keySet());
	}

	void addSkuDetails(SkuDetails d) {
		m_skuMap.put(d.getSku(), d);
	}

	void addPurchase(Purchase p) {
		m_purchaseMap.put(p.getSku(), p);
	}
}
