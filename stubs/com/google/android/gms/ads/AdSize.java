// Stand-in for the ad library's AdSize (com.google.android.gms.ads): only the banner size that the app asks for.
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Carries no width or height, unlike the library's SMART_BANNER.
	 */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
