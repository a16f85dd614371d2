/*
 * Wraps the Play in-app billing service, API version 3, behind listener callbacks. startSetup
 * binds the service and sets m_setupDone only when in-app billing is supported, and every query,
 * purchase and consume first checks that flag and throws if it is unset. Inventory queries and
 * consumes call the service on a new thread and post their result to the main looper through
 * m_handler. A purchase takes two steps: launchPurchaseFlow stores a request code and listener,
 * then handleActivityResult matches them, verifies the signature and reports once. Owned items and
 * new purchases are accepted only when verifyPurchase passes.
 */
package com.belvirex.slot.slotmachines.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service, API version 3. Queries and consumes run on a
 * worker thread and report on the main thread. Every purchase must carry a valid signature made
 * with the app's key: one that does not verify is never accepted.
 */
public class IabHelper {
	// Response codes of the billing service
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * Used by startSetup, without asking any service, when no app handles the billing bind intent.
	 */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// IabHelper's own error codes
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	/**
	 * The helper's own codes are negative, so IabResult reports each of them as a failure, since
	 * only 0 counts as success.
	 */
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;

	// Keys and values of the service's bundles
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

	/**
	 * Sent as the API version on every call to the service, including the support check in
	 * startSetup.
	 */
	private static final int API_VERSION = 3;

	private Context m_context = null;
	private String m_signatureBase64 = null;
	private IInAppBillingService m_service = null;
	private ServiceConnection m_serviceConn = null;
	/**
	 * Set only when the support check returned OK; checkSetupDone throws while it is false, and
	 * dispose clears it.
	 */
	private boolean m_setupDone = false;
	/**
	 * Once set, a late onServiceConnected returns at once, so a disposed helper does not become
	 * usable again.
	 */
	private boolean m_disposed = false;
	/**
	 * Request code and listener of the purchase flow under way; handleActivityResult ignores a
	 * result whose code differs, or any result when no listener is stored.
	 */
	private int m_requestCode = 0;
	private OnIabPurchaseFinishedListener m_purchaseListener = null;
	/**
	 * Bound to the main looper, so listener calls posted from worker threads run on the UI thread.
	 */
	private Handler m_handler = new Handler(Looper.getMainLooper());

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	/**
	 * @param base64PublicKey the app's public key from the developer console, base64 encoded;
	 *                        without it no purchase verifies.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeping the application context means binding and unbinding use one context that
		// outlives any activity passed in.
		m_context = ctx.getApplicationContext();
		m_signatureBase64 = base64PublicKey;
	}

	/**
	 * Binds the billing service and checks that it supports in-app items. The listener hears
	 * at once when no billing service is installed, else once the service has answered.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Limiting the intent to the Play Store package means only that app's service can answer
		// the bind.
		serviceIntent.setPackage("com.android.vending");
		List<ResolveInfo> services = m_context.getPackageManager().queryIntentServices(serviceIntent, 0);
		// With nothing to bind, setup fails synchronously on the caller's thread and m_serviceConn
		// stays null, so dispose has nothing to unbind.
		if (services == null || services.isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
			return;
		}
		m_serviceConn = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				m_service = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				if (m_disposed)
					return;
				m_service = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					// Asks whether this package may sell in-app items under API version 3; a
					// remote failure becomes IABHELPER_REMOTE_EXCEPTION and so a failed setup.
					response = m_service.isBillingSupported(API_VERSION, m_context.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				m_setupDone = (response == BILLING_RESPONSE_RESULT_OK);
				listener.onIabSetupFinished(new IabResult(response,
						m_setupDone ? "Setup successful." : "Error checking for billing v3 support."));
			}
		};
		// BIND_AUTO_CREATE starts the service if needed; its answer arrives later in
		// onServiceConnected.
		m_context.bindService(serviceIntent, m_serviceConn, Context.BIND_AUTO_CREATE);
	}

	public void dispose() {
		// Setup is cleared first, so any call after dispose fails in checkSetupDone instead of
		// reaching the service.
		m_setupDone = false;
		m_disposed = true;
		// Unbinds only if startSetup got as far as creating the connection.
		if (m_serviceConn != null)
			m_context.unbindService(m_serviceConn);
		m_serviceConn = null;
		m_service = null;
		// Dropping the listener makes handleActivityResult return false for a purchase that is
		// still on screen.
		m_purchaseListener = null;
	}

	/**
	 * Queries the owned items and, when querySkuDetails is set, the details of moreSkus, which
	 * the service takes 20 at a time.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// Checked on the caller's thread, so calling before setup throws at once instead of inside
		// the worker.
		checkSetupDone("queryInventory");
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					// Details are fetched only if the owned-items query succeeded; otherwise its
					// code is reported, and inv keeps whatever pages were already read.
					int response = queryPurchases(inv);
					if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails)
						response = querySkuDetails(inv, moreSkus);
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ?
							"Inventory refresh successful." : "Error refreshing inventory.");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				// Copied into a final local because result is assigned in several branches and the
				// posted Runnable can capture only final values.
				final IabResult finalResult = result;
				// The listener runs on the main looper with the result and the inventory, which
				// may be empty or partial when a query failed.
				m_handler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		}).start();
	}

	/**
	 * Asks the service for a buy intent and starts it; the result comes back through
	 * handleActivityResult with the same request code.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// Throws IllegalStateException before setup; the billing call itself then runs on the
		// caller's thread.
		checkSetupDone("launchPurchaseFlow");
		try {
			Bundle buyIntentBundle = m_service.getBuyIntent(API_VERSION, m_context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			// A refusal is reported at once with the service's code, and no flow is recorded, so
			// no later activity result is claimed for it.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// Stored before the intent starts so handleActivityResult can match the answer to this
			// flow; a newer launch replaces both values.
			m_requestCode = requestCode;
			m_purchaseListener = listener;
			// The outcome reaches the activity's onActivityResult with this request code.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (SendIntentException e) {
			// The flow never started, so the stored listener is cleared and no later activity
			// result is taken for it.
			m_purchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * @return true when the result belongs to the purchase flow under way, which then reports it.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Example: with a pending flow under request code 10001, a result with code 10001 is
		// handled; any other code, or no pending listener, returns false without touching
		// anything.
		if (requestCode != m_requestCode || m_purchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = m_purchaseListener;
		// Cleared before reporting, so each flow is reported once even if the same result were
		// delivered again.
		m_purchaseListener = null;

		IabResult result;
		Purchase purchase = null;
		// Cancel is tested first, so a closed purchase screen reports -1005 whatever the data
		// holds.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK || data == null) {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		} else if (data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK) != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK), "Problem purchasing item.");
		} else {
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
			try {
				// Verified before parsing, so data that is unsigned or wrongly signed never
				// becomes a Purchase, and the listener gets null.
				if (!verifyPurchase(m_signatureBase64, purchaseData, dataSignature)) {
					result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
				} else {
					purchase = new Purchase(purchaseData);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				}
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		// Wraps the single purchase in a list so both forms share one worker; the single listener
		// later reads index 0.
		List<Purchase> purchases = new ArrayList<Purchase>();
		purchases.add(purchase);
		consumeAsyncInternal(purchases, listener, null);
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		consumeAsyncInternal(purchases, null, listener);
	}

	private void consumeAsyncInternal(final List<Purchase> purchases,
			final OnConsumeFinishedListener singleListener,
			final OnConsumeMultiFinishedListener multiListener) {
		checkSetupDone("consume");
		new Thread(new Runnable() {
			public void run() {
				final List<IabResult> results = new ArrayList<IabResult>();
				// Purchases are consumed one after another in list order, so results.get(i)
				// belongs to purchases.get(i).
				for (Purchase purchase : purchases)
					results.add(consume(purchase));
				m_handler.post(new Runnable() {
					public void run() {
						// The public overloads set only one of the two listeners; the single
						// listener gets the first purchase and its result.
						if (singleListener != null)
							singleListener.onConsumeFinished(purchases.get(0), results.get(0));
						if (multiListener != null)
							multiListener.onConsumeMultiFinished(purchases, results);
					}
				});
			}
		}).start();
	}

	private IabResult consume(Purchase purchase) {
		String token = purchase.getToken();
		// Without a token nothing is sent to the service; this purchase gets
		// IABHELPER_MISSING_TOKEN and the rest of the list still runs.
		if (TextUtils.isEmpty(token))
			return new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
		try {
			int response = m_service.consumePurchase(API_VERSION, m_context.getPackageName(), token);
			return new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ?
					"Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
		}
	}

	/**
	 * Adds the owned items whose signature verifies; the others are left out.
	 */
	private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
		// Null asks for the first page; each page's continuation token asks for the next, and an
		// empty or missing token ends the loop.
		String continueToken = null;
		do {
			Bundle ownedItems = m_service.getPurchases(API_VERSION, m_context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = ownedItems.getInt(RESPONSE_CODE);
			// A failing page stops the loop, and purchases from earlier pages stay in inv.
			if (response != BILLING_RESPONSE_RESULT_OK)
				return response;
			List<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			List<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			// The two lists are read in step: entry i of the data list is checked against entry i
			// of the signature list.
			for (int i = 0; i < purchaseDataList.size(); ++i) {
				if (verifyPurchase(m_signatureBase64, purchaseDataList.get(i), signatureList.get(i)))
					inv.addPurchase(new Purchase(purchaseDataList.get(i)));
			}
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(Inventory inv, List<String> skus) throws RemoteException, JSONException {
		// No ids means nothing to look up, which counts as success with no details added.
		if (skus == null || skus.isEmpty())
			return BILLING_RESPONSE_RESULT_OK;
		Bundle querySkus = new Bundle();
		// All ids go into one request under ITEM_ID_LIST; they are copied because
		// putStringArrayList takes an ArrayList.
		querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(skus));
		Bundle skuDetails = m_service.getSkuDetails(API_VERSION, m_context.getPackageName(), ITEM_TYPE_INAPP, querySkus);
		int response = skuDetails.getInt(RESPONSE_CODE);
		if (response != BILLING_RESPONSE_RESULT_OK)
			return response;
		List<String> detailsList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
		// A successful answer that lacks the details list is treated as a malformed response.
		if (detailsList == null)
			return IABHELPER_BAD_RESPONSE;
		// Each JSON entry becomes a SkuDetails keyed by its productId; a later entry with the same
		// id replaces the earlier one.
		for (String json : detailsList)
			inv.addSkuDetails(new SkuDetails(json));
		return BILLING_RESPONSE_RESULT_OK;
	}

	private void checkSetupDone(String operation) {
		if (!m_setupDone)
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
	}

	/**
	 * True only when signature is the SHA1withRSA signature of signedData under the base64 X.509
	 * public key; a missing key, data or signature never verifies.
	 */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// TextUtils.isEmpty treats null and the empty string alike, so either input fails before
		// any key is built.
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature))
			return false;
		try {
			// The key bytes are read as an X.509 encoded RSA public key.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// getBytes uses the platform default charset, which on Android is UTF-8.
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
