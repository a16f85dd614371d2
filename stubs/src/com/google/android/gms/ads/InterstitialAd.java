/*
 * Stand-in for Google Mobile Ads (AdMob), an ad service that cannot be reached here. A full
 * screen ad that shows nothing; loads and shows are answered as AdLoader describes.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	private final AdLoader m_loader = new AdLoader();

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		m_loader.setAdUnitId(adUnitId);
	}

	public void setAdListener(AdListener adListener) {
		m_loader.setAdListener(adListener);
	}

	public void loadAd(AdRequest request) {
		m_loader.load();
	}

	public boolean isLoaded() {
		return m_loader.isLoaded();
	}

	public void show() {
		m_loader.show();
	}
}
