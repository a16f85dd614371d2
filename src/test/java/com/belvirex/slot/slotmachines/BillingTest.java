/*
 * Drives purchases and price lookups through LDJniHelper against InAppBillingStore, a billing
 * service installed into the test application, and checks what the game's native side receives and
 * which dialogs appear. readyStore returns a store whose setup has finished, with one product; the
 * other tests build the store themselves to reach states before or during setup.
 */
package com.belvirex.slot.slotmachines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingStore;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BillingTest extends GameTest {

	private InAppBillingStore readyStore() {
		// Installed before initIAP so that setup finds a billing service to bind.
		InAppBillingStore store = InAppBillingStore.install(m_activity.getApplication());
		store.addProduct("coins", "$0.99");
		LDJniHelper.initIAP();
		// Idling lets the bind and the support check finish, so the helper is set up when the
		// store is returned.
		idle();
		return store;
	}

	private static String lastNativeCall() {
		return nativeCalls().get(nativeCalls().size() - 1);
	}

	private static String alertTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void pricesOf25IdsReachTheGameInOneAnswer() throws Exception {
		InAppBillingStore store = InAppBillingStore.install(m_activity.getApplication());
		String[] ids = new String[25];
		String[] prices = new String[25];
		for (int i = 0; i < 25; i++) {
			ids[i] = "coins" + i;
			prices[i] = "$" + i + ".99";
			store.addProduct(ids[i], prices[i]);
		}
		// Owned, but without a signature that verifies: neither restored nor consumed.
		store.addOwned("coins3", null);
		LDJniHelper.initIAP();
		LDJniHelper.requestLocalizedPrice(ids);
		// All 25 ids and their prices arrive, in order, in one didUpdateAllLocalizedPrice call.
		assertEquals("didUpdateAllLocalizedPrice" + Arrays.deepToString(new Object[] {ids, prices}),
				awaitNative("didUpdateAllLocalizedPrice"));
		// The price answer is the only native call, so the owned item triggers no other callback.
		assertEquals(1, nativeCalls().size());
	}

	@Test
	public void pricesFailWithoutBillingService() throws Exception {
		// Nothing is installed, so setup fails at once with code 3, and IabResult appends the code
		// to the message the game receives.
		LDJniHelper.requestLocalizedPrice(new String[] {"coins"});
		assertEquals("updateAllLocalizedPriceFailed[Billing service unavailable on device. (response: 3)]",
				awaitNative("updateAllLocalizedPriceFailed"));
	}

	@Test
	public void purchaseCancelledThenPaidWithoutValidSignature() throws Exception {
		InAppBillingStore store = readyStore();
		LDJniHelper.purchaseProduct("coins");
		AlertDialog waiting = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(waiting.isShowing());
		assertEquals("Purchasing...", ((TextView)waiting.findViewById(android.R.id.message)).getText().toString());
		// Closing an unpaid screen is a cancel: code -1005, game code 0, the waiting dialog closes
		// and no new alert appears.
		store.closePurchaseScreen(m_activity);
		assertFalse(waiting.isShowing());
		assertEquals("purchaseProductFailed[coins, User canceled. (response: -1005), 0]", lastNativeCall());
		assertSame(waiting, ShadowAlertDialog.getLatestAlertDialog());

		store.setPays(true);
		LDJniHelper.purchaseProduct("coins");
		store.closePurchaseScreen(m_activity);
		// A paid purchase that fails signature checking reaches the game as code -1003, game code
		// 13, with a failure alert.
		assertEquals("purchaseProductFailed[coins, Signature verification failed. (response: -1003), 13]", lastNativeCall());
		assertEquals("Purchase Failed", alertTitle());
	}

	@Test
	public void purchaseBeforeAndDuringSetupFails() throws Exception {
		InAppBillingStore.install(m_activity.getApplication()).addProduct("coins", "$0.99");
		// No initIAP has run, so the helper is not set up and the purchase fails with game code 7.
		LDJniHelper.purchaseProduct("coins");
		assertTrue(lastNativeCall().startsWith("purchaseProductFailed[coins, There was a problem connecting"));
		assertTrue(lastNativeCall().endsWith(", 7]"));
		assertEquals("Can't make purchases", alertTitle());
		// That purchase started a new setup, still under way.
		LDJniHelper.purchaseProduct("coins");
		assertEquals("purchaseProductFailed[coins, Google Play In-App billing Service is starting, please try later., 6]", lastNativeCall());
		// Once the looper lets setup finish, the next purchase opens the waiting dialog.
		idle();
		LDJniHelper.purchaseProduct("coins");
		assertEquals("Purchasing...", ((TextView)ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void storeRefusalsMapToGameCodes() throws Exception {
		InAppBillingStore store = readyStore();
		// Not on sale: item unavailable (4) is 2.
		LDJniHelper.purchaseProduct("gems");
		// This message comes from launchPurchaseFlow when the buy-intent answer is not OK, with
		// the service's code appended.
		assertEquals("purchaseProductFailed[gems, Unable to buy item (response: 4), 2]", lastNativeCall());
		assertEquals("Purchase Failed", alertTitle());
		// Owned already (7) is 11.
		store.addOwned("coins", null);
		LDJniHelper.purchaseProduct("coins");
		assertEquals("purchaseProductFailed[coins, Unable to buy item (response: 7), 11]", lastNativeCall());
	}
}
