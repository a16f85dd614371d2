/*
 * Stand-in for Google Mobile Ads (AdMob), an ad service that cannot be reached here. Only the
 * smart banner, whose height follows the screen's height.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}

	/**
	 * 32 dp on screens at most 400 dp high, 50 dp up to 720 dp, 90 dp above, in pixels.
	 */
	public int getHeightInPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float screenHeight = metrics.heightPixels / metrics.density;
		int height = screenHeight <= 400 ? 32 : (screenHeight <= 720 ? 50 : 90);
		return (int)(height * metrics.density + 0.5f);
	}
}
