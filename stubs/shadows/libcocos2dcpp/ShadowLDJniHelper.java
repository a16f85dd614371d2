/*
 * Stand-in for the game's native library libcocos2dcpp (the C++ game on Cocos2d-x, which is not
 * in this repository): a Robolectric shadow, named in robolectric.properties, that answers the
 * native methods of LDJniHelper as the game would and logs each callback it receives, with its
 * arguments, under the tag "cocos2dcpp".
 */
package libcocos2dcpp;

import android.util.Log;

import com.belvirex.slot.slotmachines.LDJniHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(LDJniHelper.class)
public class ShadowLDJniHelper {

	public static final String TAG = "cocos2dcpp";

	/** The game's consumable products; a run fills it. */
	public static final Set<String> CONSUMABLE_PRODUCTS = new HashSet<String>();

	@Resetter
	public static void reset() {
		CONSUMABLE_PRODUCTS.clear();
	}

	static void log(String callback, Object... args) {
		Log.i(TAG, callback + Arrays.deepToString(args));
	}

	@Implementation
	protected static boolean isIAPUseSystemUI() {
		return true;
	}

	@Implementation
	protected static boolean isConsumableProduct(String productId) {
		return CONSUMABLE_PRODUCTS.contains(productId);
	}

	/** AdMob's published sample ad units. */
	@Implementation
	protected static String getDefaultAdmobBannerID() {
		return "ca-app-pub-3940256099942544/6300978111";
	}

	@Implementation
	protected static String getDefaultAdmobInterstitialID() {
		return "ca-app-pub-3940256099942544/1033173712";
	}

	/** 2 is Chinese, 0 English. */
	@Implementation
	protected static int getCurrentLanguage() {
		return "zh".equals(Locale.getDefault().getLanguage()) ? 2 : 0;
	}

	/** The keys are the game's own and are not here, so no purchase can verify. */
	@Implementation
	protected static String getGooglePlayIABBase64Key() {
		return null;
	}

	@Implementation
	protected static String getGooglePlayIABPaySecretKey() {
		return null;
	}

	@Implementation
	protected static int getInterstitialPriority() {
		log("getInterstitialPriority");
		return 0;
	}

	@Implementation
	protected static void setBannerAdHeightInternal(float bannerHeight, float bannerWidth) {
		log("setBannerAdHeightInternal", bannerHeight, bannerWidth);
	}

	@Implementation
	protected static void didPressRateButton() {
		log("didPressRateButton");
	}

	@Implementation
	protected static void didPressRateLaterButton() {
		log("didPressRateLaterButton");
	}

	@Implementation
	protected static void didSaveImageToAlbum() {
		log("didSaveImageToAlbum");
	}

	@Implementation
	protected static void didPurchaseProduct(String product, String price) {
		log("didPurchaseProduct", product, price);
	}

	@Implementation
	protected static void purchaseProductFailed(String product, String message, int response) {
		log("purchaseProductFailed", product, message, response);
	}

	@Implementation
	protected static void didUpdateAllLocalizedPrice(String[] productID, String[] localizedPrice) {
		log("didUpdateAllLocalizedPrice", productID, localizedPrice);
	}

	@Implementation
	protected static void updateAllLocalizedPriceFailed(String failedMessage) {
		log("updateAllLocalizedPriceFailed", failedMessage);
	}

	@Implementation
	protected static void postWillDismissBannerAdNotification() {
		log("postWillDismissBannerAdNotification");
	}

	@Implementation
	protected static void postWillShowBannerAdNotification() {
		log("postWillShowBannerAdNotification");
	}
}
