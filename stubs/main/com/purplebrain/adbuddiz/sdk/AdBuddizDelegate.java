// Stand-in for the AdBuddiz SDK's delegate (no registry here serves it): what AdBuddiz tells the app.
package com.purplebrain.adbuddiz.sdk;

public interface AdBuddizDelegate {
	void didCacheAd();

	void didShowAd();

	void didFailToShowAd(AdBuddizError error);

	void didClick();

	void didHideAd();
}
