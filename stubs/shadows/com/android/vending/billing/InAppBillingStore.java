/*
 * Stand-in for Google Play's in-app billing service (a billing service, not on this machine):
 * a store that answers IInAppBillingService in this process, installed through Robolectric as
 * the service that com.android.vending offers. Its products (id to price) are filled by a run,
 * as on the developer console. It answers unpaid: nothing is owned and every purchase screen
 * is cancelled, unless a test's own call says otherwise. It holds no key, so its signatures are
 * empty and no purchase from it verifies.
 */
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingStore extends IInAppBillingService.Stub {

	private static final String PACKAGE = "com.android.vending";
	/** The most ids that one details request may carry. */
	private static final int MAX_SKUS_PER_REQUEST = 20;

	private final Application m_application;
	private final Map<String, String> m_prices = new LinkedHashMap<String, String>();
	/** Owned purchases by token. */
	private final Map<String, JSONObject> m_owned = new LinkedHashMap<String, JSONObject>();
	private JSONObject m_pendingPurchase = null;
	private boolean m_pays = false;
	private int m_orders = 0;

	private InAppBillingStore(Application application) {
		m_application = application;
	}

	/** Makes the store the billing service that the app finds and binds. */
	public static InAppBillingStore install(Application application) {
		InAppBillingStore store = new InAppBillingStore(application);
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(PACKAGE);
		ComponentName component = new ComponentName(PACKAGE, "InAppBillingService");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = PACKAGE;
		info.serviceInfo.name = component.getClassName();
		shadowOf(application.getPackageManager()).addResolveInfoForIntent(intent, info);
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, component, store);
		return store;
	}

	public synchronized void addProduct(String sku, String price) {
		m_prices.put(sku, price);
	}

	/** The buyer pays on the next purchase screen instead of cancelling it. */
	public synchronized void setPays(boolean pays) {
		m_pays = pays;
	}

	/** An item bought earlier, as the service would list it. */
	public synchronized void addOwned(String sku, String developerPayload) throws JSONException {
		JSONObject purchase = newPurchase(sku, developerPayload);
		m_owned.put(purchase.getString("purchaseToken"), purchase);
	}

	/**
	 * The buyer closes the purchase screen that the activity started last: its result goes to
	 * the activity, paid or cancelled.
	 */
	public synchronized void closePurchaseScreen(Activity activity) {
		Intent data = new Intent();
		int resultCode = Activity.RESULT_CANCELED;
		data.putExtra("RESPONSE_CODE", 1);
		if (m_pays && m_pendingPurchase != null) {
			m_owned.put(m_pendingPurchase.optString("purchaseToken"), m_pendingPurchase);
			resultCode = Activity.RESULT_OK;
			data.putExtra("RESPONSE_CODE", 0);
			data.putExtra("INAPP_PURCHASE_DATA", m_pendingPurchase.toString());
			data.putExtra("INAPP_DATA_SIGNATURE", "");
		}
		m_pendingPurchase = null;
		shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, resultCode, data);
	}

	private JSONObject newPurchase(String sku, String developerPayload) throws JSONException {
		int order = ++m_orders;
		return new JSONObject().put("orderId", "GPA.0000-" + order)
				.put("packageName", m_application.getPackageName())
				.put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis())
				.put("purchaseState", 0)
				.put("developerPayload", developerPayload)
				.put("purchaseToken", "token." + order);
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	/** More than 20 ids in one request is a developer error (5). */
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (skus == null || skus.size() > MAX_SKUS_PER_REQUEST)
			return response(5);
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skus) {
			if (m_prices.containsKey(sku)) {
				try {
					details.add(new JSONObject().put("productId", sku).put("type", type).put("price", m_prices.get(sku)).toString());
				} catch (JSONException e) {
					return response(6);
				}
			}
		}
		Bundle bundle = response(0);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	/** An unknown item is unavailable (4), an owned one already owned (7). */
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (!m_prices.containsKey(sku))
			return response(4);
		for (JSONObject owned : m_owned.values()) {
			if (sku.equals(owned.optString("productId")))
				return response(7);
		}
		try {
			m_pendingPurchase = newPurchase(sku, developerPayload);
		} catch (JSONException e) {
			return response(6);
		}
		Bundle bundle = response(0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(m_application, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (JSONObject owned : m_owned.values()) {
			data.add(owned.toString());
			signatures.add("");
		}
		Bundle bundle = response(0);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	/** An unknown token is not owned (8). */
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return m_owned.remove(purchaseToken) != null ? 0 : 8;
	}
}
