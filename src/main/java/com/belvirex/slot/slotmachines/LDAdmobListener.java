/*
 * Forwards AdMob AdListener callbacks to the matching ZeusSlots handlers. Each call is tagged with
 * the ad type fixed at construction, so a single activity can tell banner events from interstitial
 * events.
 */
package com.belvirex.slot.slotmachines;

import com.google.android.gms.ads.AdListener;

public class LDAdmobListener extends AdListener {
	
	private ZeusSlots m_context = null;
	private int m_adType = kLDAdmobAdTypeBanner;
	
	/**
	 * Type codes passed as adType: 0 for banner, 1 for interstitial; the constructor overwrites
	 * the banner default.
	 */
	static int kLDAdmobAdTypeBanner = 0;
	static int kLDAdmobAdTypeInterstitial = 1;
	
	/**
	 * LDAdmobListener
	 * @param context
	 */
	public LDAdmobListener(ZeusSlots context, int adType) {
		m_context = context;
		m_adType = adType;
	}
	
	/**
	 * onAdLoaded
	 */
	public void onAdLoaded() {
		// With a null context, every callback is silently dropped.
		if (m_context != null)
			m_context.onReceiveAd(m_adType);
	}
	
	/**
	 * onAdFailedToLoad
	 * @param errorCode
	 */
	public void onAdFailedToLoad(int errorCode) {
		if (m_context != null)
			m_context.onFailedToReceiveAd(m_adType, errorCode);
	}
		
	/**
	 * onAdOpened
	 */
	public void onAdOpened() {
		if (m_context != null)
			m_context.onPresentScreen(m_adType);
	}
	
	/**
	 * onAdClosed
	 */
	public void onAdClosed() {
		if (m_context != null)
			m_context.onDismissScreen(m_adType);
	}
	
	/**
	 * onAdLeftApplication
	 */
	public void onAdLeftApplication() {
		if (m_context != null)
			m_context.onLeaveApplication(m_adType);
	}
}
