// Stand-in for the Google Mobile Ads service, which is not served here: it serves no ad.
// The banner is an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Requests nothing, unlike the real loadAd, which fetches and shows a banner.
	 */
	public void loadAd(AdRequest adRequest) {
	}
}
