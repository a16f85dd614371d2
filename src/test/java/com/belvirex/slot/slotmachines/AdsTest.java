/*
 * Checks through LDJniHelper how the game's banner and interstitial ads behave in a Robolectric
 * activity. Each test calls the static helper, runs the main looper with idle or single tasks so
 * that ad loads complete, and compares the layout, the ad state and the ordered native calls that
 * GameTest reads from the log.
 */
package com.belvirex.slot.slotmachines;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class AdsTest extends GameTest {

	private int bannerY() {
		// The banner's vertical position is read as the top padding of the layout with view id
		// 1000 that holds it.
		return ((LinearLayout)m_activity.findViewById(1000)).getPaddingTop();
	}

	private String heightCall(float y) {
		// Builds the expected native call that reports the banner's y and the smart banner height
		// in pixels, both printed as floats.
		return "setBannerAdHeightInternal[" + y + ", " + (float)AdSize.SMART_BANNER.getHeightInPixels(m_activity) + "]";
	}

	@Test
	public void bannerShowsAtYAndDismisses() {
		LDJniHelper.initBannerAd();
		// The position is applied at once, but the banner counts as displayed only after the
		// looper runs and the ad fills.
		LDJniHelper.showBannerAd(120f);
		LinearLayout layout = (LinearLayout)m_activity.findViewById(1000);
		View banner = layout.getChildAt(0);
		assertEquals(120, bannerY());
		assertFalse(LDJniHelper.isDisplayingBannerAd());
		idle();
		assertEquals(asList(heightCall(120f), "postWillShowBannerAdNotification[]"), nativeCalls());
		assertTrue(LDJniHelper.isDisplayingBannerAd());

		LDJniHelper.showBannerAdOnBottom();
		// At the bottom, y is the screen height minus the smart banner's height in pixels.
		int bottom = m_activity.getResources().getDisplayMetrics().heightPixels - AdSize.SMART_BANNER.getHeightInPixels(m_activity);
		assertEquals(bottom, bannerY());
		// With two arguments, the second one becomes the banner's y: here 30.
		LDJniHelper.showBannerAd(0f, 30f);
		assertEquals(30, bannerY());
		LDJniHelper.showBannerAd();
		assertEquals(0, bannerY());
		// Moving the banner keeps the same view in the layout instead of making a new one.
		assertSame(banner, ((LinearLayout)m_activity.findViewById(1000)).getChildAt(0));
		// Showing at 0 reports the height again, one call before the last native call.
		assertEquals(heightCall(0f), nativeCalls().get(nativeCalls().size() - 2));

		LDJniHelper.dismissBannerAd();
		// Dismissing hides the view without removing it and tells the native side.
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertFalse(LDJniHelper.isDisplayingBannerAd());
		assertEquals("postWillDismissBannerAdNotification[]", nativeCalls().get(nativeCalls().size() - 1));
	}

	@Test
	public void fillAfterDismissAnnouncesNoShowAndDismissReloads() {
		LDJniHelper.showBannerAd();
		LDJniHelper.dismissBannerAd();
		idle();
		// A fill that arrives after the dismiss still reports the height, but no show is announced
		// and the banner stays hidden.
		assertEquals(asList("postWillDismissBannerAdNotification[]", heightCall(0f)), nativeCalls());
		assertFalse(LDJniHelper.isDisplayingBannerAd());

		LDJniHelper.showBannerAd();
		idle();
		// The show announces the filled banner, and the fresh load after the dismiss fills again.
		assertEquals(asList("postWillDismissBannerAdNotification[]", heightCall(0f), "postWillShowBannerAdNotification[]",
				heightCall(0f), "postWillShowBannerAdNotification[]"), nativeCalls());
	}

	@Test
	public void interstitialShowsWhenLoadedAndReloadsAfterClose() {
		LDJniHelper.initInterstitalAd();
		// Before any load finishes, the show is refused and the game is asked for its interstitial
		// priority.
		assertFalse(LDJniHelper.showInterstitialAd());
		assertEquals(asList("getInterstitialPriority[]"), nativeCalls());
		idle();
		assertTrue(LDJniHelper.showInterstitialAd());
		// After a show, the activity no longer reports an ad ready to show at once.
		assertFalse(m_activity.canShowInterstitialImmediately());
		idle();
		assertTrue(LDJniHelper.showInterstitialAd());

		// Closed, with the next one loading: asked now, it is shown as soon as it loads.
		shadowOf(Looper.getMainLooper()).runOneTask();
		// Runs between two single tasks, so the next ad is requested but has not loaded yet.
		LDJniHelper.showInterstitialAfterLoad(true);
		InterstitialAd ad = ReflectionHelpers.getField(m_activity, "m_adInterstitial");
		assertFalse(ad.isLoaded());
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertFalse(ad.isLoaded());
		assertFalse(m_activity.canShowInterstitialImmediately());
	}

	@Test
	public void oneInterstitialLoadAtATimeAndRetryAfterFailure() {
		LDJniHelper.initInterstitalAd();
		InterstitialAd ad = ReflectionHelpers.getField(m_activity, "m_adInterstitial");
		final StringBuilder answers = new StringBuilder();
		// The wrapper records each answer and then calls super, so the activity's own handling
		// still runs.
		ad.setAdListener(new LDAdmobListener(m_activity, LDAdmobListener.kLDAdmobAdTypeInterstitial) {
			public void onAdLoaded() {
				answers.append("loaded ");
				super.onAdLoaded();
			}

			public void onAdFailedToLoad(int errorCode) {
				answers.append("failed ");
				super.onAdFailedToLoad(errorCode);
			}
		});
		LDJniHelper.prepareInterstitialAd();
		idle();
		assertEquals("loaded ", answers.toString());
		// An empty ad unit id makes the next load fail.
		ad.setAdUnitId("");
		LDJniHelper.prepareInterstitialAd();
		idle();
		// Restoring the configured id lets the retry after that failure load again.
		ad.setAdUnitId(AdConfig.sharedAdConfig().getAdmobInterstitialID());
		LDJniHelper.prepareInterstitialAd();
		idle();
		assertEquals("loaded failed loaded ", answers.toString());
	}
}
