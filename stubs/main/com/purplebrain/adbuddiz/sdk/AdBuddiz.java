// Stand-in for the AdBuddiz SDK (no registry here serves it): it fetches nothing; caching keeps
// one blank ad, which a show uses up.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

/**
 * cacheAds reports success at once on the caller's thread; the publisher key is ignored.
 */
public class AdBuddiz {
	private static AdBuddizDelegate delegate;
	private static boolean cached;

	public static void setPublisherKey(String key) {
	}

	public static void setDelegate(AdBuddizDelegate adBuddizDelegate) {
		delegate = adBuddizDelegate;
	}

	public static void cacheAds(Activity activity) {
		cached = true;
		delegate.didCacheAd();
	}

	public static boolean isReadyToShowAd(Activity activity) {
		return cached;
	}

	public static void showAd(Activity activity) {
		if (cached) {
			cached = false;
			delegate.didShowAd();
		} else {
			delegate.didFailToShowAd(AdBuddizError.NO_AD_CACHED);
		}
	}
}
