/*
 * Stand-in for Google Mobile Ads (AdMob), an ad service that cannot be reached here. Loads as
 * the SDK does, answering on the main looper after the call returns: an ad for any ad unit id,
 * an invalid-request error when the id is missing.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class AdLoader {

	private String m_adUnitId = null;
	private AdListener m_adListener = null;
	private boolean m_loaded = false;
	private boolean m_destroyed = false;
	private final Handler m_handler = new Handler(Looper.getMainLooper());

	void setAdUnitId(String adUnitId) {
		m_adUnitId = adUnitId;
	}

	void setAdListener(AdListener adListener) {
		m_adListener = adListener;
	}

	boolean isLoaded() {
		return m_loaded;
	}

	void load() {
		post(new Runnable() {
			public void run() {
				if (m_adUnitId == null || m_adUnitId.length() == 0) {
					m_adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
				} else {
					m_loaded = true;
					m_adListener.onAdLoaded();
				}
			}
		});
	}

	/** The ad is opened and, since the stand-in shows nothing, closed again at once. */
	void show() {
		if (!m_loaded)
			return;
		m_loaded = false;
		post(new Runnable() {
			public void run() {
				m_adListener.onAdOpened();
				m_adListener.onAdClosed();
			}
		});
	}

	void destroy() {
		m_destroyed = true;
	}

	private void post(final Runnable callback) {
		m_handler.post(new Runnable() {
			public void run() {
				if (!m_destroyed && m_adListener != null)
					callback.run();
			}
		});
	}
}
