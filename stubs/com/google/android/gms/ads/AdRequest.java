// Stand-in for the ad library's AdRequest (com.google.android.gms.ads): an empty request that nothing sends.
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
