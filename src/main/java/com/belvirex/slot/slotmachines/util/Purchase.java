package com.belvirex.slot.slotmachines.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it in its JSON data; IabHelper checks the signature.
 */
public class Purchase {
	private String m_sku;
	private String m_orderId;
	private String m_developerPayload;
	private String m_token;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		m_sku = o.optString("productId");
		m_orderId = o.optString("orderId");
		m_developerPayload = o.optString("developerPayload");
		m_token = o.optString("purchaseToken");
	}

	public String getSku() {
		return m_sku;
	}

	public String getOrderId() {
		return m_orderId;
	}

	public String getDeveloperPayload() {
		return m_developerPayload;
	}

	String getToken() {
		return m_token;
	}
}
