package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads interstitial, an ad service that is not rebuilt here: it
 * never loads an ad.
 */
public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
