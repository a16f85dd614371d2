package com.belvirex.slot.slotmachines.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service reports them, with its price localized for the user.
 */
public class SkuDetails {
	private String m_sku;
	private String m_price;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		JSONObject o = new JSONObject(jsonSkuDetails);
		m_sku = o.optString("productId");
		m_price = o.optString("price");
	}

	String getSku() {
		return m_sku;
	}

	public String getPrice() {
		return m_price;
	}
}
