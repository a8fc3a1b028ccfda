// Stand-in for the Google Mobile Ads service, which is not served here: it serves no ad.
// The interstitial never loads, so it never tells its listener and never shows.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void setAdListener(AdListener adListener) {
	}

	public boolean isLoaded() {
		// Always false, whereas the real method returns true once an ad has loaded.
		return false;
	}

	public void show() {
	}
}
