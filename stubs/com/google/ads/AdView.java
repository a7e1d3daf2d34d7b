/* Stand-in for the old AdMob SDK (com.google.ads, not served by any registry): an empty view that shows no ad and calls no network. */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	/**
	 * Size and unit id are ignored here, unlike the SDK.
	 */
	public AdView (Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/** Loads nothing. */
	public void loadAd (AdRequest request) {
	}
}
