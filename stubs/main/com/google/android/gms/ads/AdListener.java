// Stand-in for AdMob's AdListener (no registry here serves AdMob): what the ad views tell the app.
package com.google.android.gms.ads;

/**
 * Only the load and failed-load callbacks exist here, fewer than AdMob offers.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
