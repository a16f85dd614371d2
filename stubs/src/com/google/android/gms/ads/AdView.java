/*
 * Stand-in for Google Mobile Ads (AdMob), an ad service that cannot be reached here. A banner
 * view that shows nothing; loads are answered as AdLoader describes.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private final AdLoader m_loader = new AdLoader();
	private AdSize m_adSize = null;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		m_loader.setAdUnitId(adUnitId);
	}

	public void setAdSize(AdSize adSize) {
		m_adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		m_loader.setAdListener(adListener);
	}

	public void loadAd(AdRequest request) {
		m_loader.load();
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		m_loader.destroy();
	}
}
