// Stand-in for the ad library's AdView (com.google.android.gms.ads), which no registry here serves.
// It is an empty view that takes its place in the layout; it shows no ad and reaches no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A plain View here; the library's AdView is a ViewGroup.
 */
public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/** Loads nothing: the stand-in has no ad to show. */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
