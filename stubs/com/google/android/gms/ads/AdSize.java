// Stand-in for the Google Mobile Ads service, which is not served here: it serves no ad.
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Carries no width or height, unlike the real BANNER, which is 320 by 50.
	 */
	public static final AdSize BANNER = new AdSize();
}
