/*
 * Keeps the mutable advertising state that other code reads and writes. For the banner, that is
 * the request, display, dismiss and fill flags and its current and origin positions. For the
 * interstitial, it is the request, show-after-load and cached flags. Each value has a plain getter
 * and setter with no checks, no cross-field logic and no synchronization, so callers must keep
 * related flags consistent with each other.
 */
package com.belvirex.slot.slotmachines;

import android.graphics.Point;

public class AdModel {
	
	/**
	 * Priority codes run from 0 to 6 in declaration order; being static and non-final, they are
	 * shared by every instance and can be reassigned by any code.
	 */
	public static int kLDInterstitialAdPriorityAdmob 		= 0;
	public static int kLDInterstitialAdPriorityLiMei 		= 1;
	public static int kLDInterstitialAdPriorityYouMi 		= 2;
	public static int kLDInterstitialAdPriorityWaps 		= 3;
	public static int kLDInterstitialAdPriorityBelvirex 	= 4;
	public static int kLDInterstitialAdPriorityCocounion 	= 5;
	public static int kLDInterstitialAdPriorityChartboost 	= 6;

	/**
	 * Has cached interstitial
	 * @return m_hasCachedInterstitial
	 */
	public boolean hasCachedInterstitial() {
		return m_hasCachedInterstitial;
	}
	
	/**
	 * has cached interstitial
	 */
	public void setHasCachedInterstitial(boolean bFlag) {
		m_hasCachedInterstitial = bFlag;
	}

	/**
	 * adBannerShouldRequest
	 * @return m_adBannerShouldRequest
	 */
	public boolean adBannerShouldRequest() {
		return m_adBannerShouldRequest;
	}
	
	/**
	 * adBannerShouldRequest
	 * @param bFlag
	 */
	public void setAdBannerShouldRequest(boolean bFlag) {
		m_adBannerShouldRequest = bFlag;
	}
	
	/**
	 * adBannerDidDisplay
	 * @return m_adBannerDidDisplay
	 */
	public boolean adBannerDidDisplay() {
		return m_adBannerDidDisplay;
	}
	
	/**
	 * setAdBannerDidDisplay
	 * @param bFlag
	 */
	public void setAdBannerDidDisplay(boolean bFlag) {
		m_adBannerDidDisplay = bFlag;
	}
	
	/**
	 * adBannerDidDismiss
	 * @return m_adBannerDidDismiss
	 */
	public boolean adBannerDidDismiss() {
		return m_adBannerDidDismiss;
	}
	
	/**
	 * setAdBannerDidDismiss
	 * @param bFlag
	 */
	public void setAdBannerDidDismiss(boolean bFlag) {
		m_adBannerDidDismiss = bFlag;
	}
	
	/**
	 * adBannerDidFill
	 * @return m_adBannerDidFill
	 */
	public boolean adBannerDidFill() {
		return m_adBannerDidFill;
	}
	
	/**
	 * setAdBannerDidFill
	 * @param bFlag
	 */
	public void setAdBannerDidFill(boolean bFlag) {
		m_adBannerDidFill = bFlag;
	}
	
	/**
	 * adBannerPosition
	 * @return m_adBannerPosition
	 */
	public Point adBannerPosition() {
		// Returns the stored Point object itself, so changing its x or y through the returned
		// reference changes the model's position.
		return m_adBannerPosition;
	}
	
	/**
	 * setAdBannerPosition
	 * @param position
	 */
	public void setAdBannerPosition(Point position) {
		// Stores the caller's Point reference rather than a copy, so later changes the caller
		// makes to that Point also move the stored banner position.
		m_adBannerPosition = position;
	}
	
	/**
	 * adBannerOriginPosition
	 * @return m_adBannerOriginPosition
	 */
	public Point adBannerOriginPosition() {
		return m_adBannerOriginPosition;
	}
	
	/**
	 * setAdBannerOriginPosition
	 * @param position
	 */
	public void setAdBannerOriginPosition(Point position) {
		m_adBannerOriginPosition = position;
	}
	
	/**
	 * adInterstitialShouldRequest
	 * @return m_adInterstitialShouldRequest
	 */
	public boolean adInterstitialShouldRequest() {
		return m_adInterstitialShouldRequest;
	}
	
	/**
	 * setAdInterstitialShouldRequest
	 * @param bFlag
	 */
	public void setAdInterstitialShouldRequest(boolean bFlag) {
		m_adInterstitialShouldRequest = bFlag;
	}
	
	/**
	 * adInterstitialShowAfterLoad
	 * @return m_adInterstitialShowAfterLoad
	 */
	public boolean adInterstitialShowAfterLoad() {
		return m_adInterstitialShowAfterLoad;
	}
	
	/**
	 * setAdInterstitialShowAfterLoad
	 * @param bFlag
	 */
	public void setAdInterstitialShowAfterLoad(boolean bFlag) {
		m_adInterstitialShowAfterLoad = bFlag;
	}
	
	/**
	 * Initial state: banner and interstitial requests are enabled, the banner is neither shown nor
	 * filled, and no interstitial is cached.
	 */
	private boolean m_hasCachedInterstitial = false;
	
	private boolean m_adBannerShouldRequest = true;
	private boolean m_adBannerDidDisplay = false;
	/**
	 * Starts true while didDisplay starts false, so a new model reports the banner as dismissed
	 * rather than shown.
	 */
	private boolean m_adBannerDidDismiss = true;
	private boolean m_adBannerDidFill = false;
	/**
	 * Both positions start at (0, 0) as separate objects, so moving one does not move the other.
	 */
	private Point m_adBannerPosition = new Point(0, 0);
	private Point m_adBannerOriginPosition = new Point(0, 0);
	
	private boolean m_adInterstitialShouldRequest = true;
	private boolean m_adInterstitialShowAfterLoad = false;
	

}
