/*
 * Stand-in for Google Mobile Ads (AdMob), an ad service that cannot be reached here. A request
 * carries nothing: the stand-in answers every one the same way.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	/** The SDK's error code for a request that cannot be served, such as one with no ad unit id. */
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
