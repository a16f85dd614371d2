package com.belvirex.slot.slotmachines;

public class AdConfig {

	static AdConfig __adConfigInstance = null;
	
	/**
	 * The IDs come from LDJniHelper once, when the single instance is built; every later call
	 * returns those same values.
	 */
	private String m_admobBannerID = LDJniHelper.getDefaultAdmobBannerID();
	private String m_admobInterstitialID = LDJniHelper.getDefaultAdmobInterstitialID();

	/**
	 * Singleton
	 * @return instance of ad config
	 */
	public static AdConfig sharedAdConfig() {
		if (__adConfigInstance == null) {
			__adConfigInstance = new AdConfig();
		}
		
		return __adConfigInstance;
	}
	
	/**
	 * Get admob banner ID
	 * @return admob banner ID
	 */
	public String getAdmobBannerID() {
		return m_admobBannerID;
	}
	
	/**
	 * Get admob interstitial ID
	 * @return admob interstitial ID
	 */
	public String getAdmobInterstitialID() {
		return m_admobInterstitialID;
	}
	
}
