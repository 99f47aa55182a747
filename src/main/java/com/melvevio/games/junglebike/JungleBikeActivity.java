/*
 * Hosts a libGDX game in a full-screen Android activity and runs its banner ads, interstitial ads,
 * store link, sharing and analytics. The game reaches the activity only through the callback
 * object: it sends integer message codes, which are dispatched to helper methods, and it passes
 * label strings for analytics. A banner view is built once at startup and placed in a container at
 * the bottom centre, and the game shows or hides that container. Interstitials start on AdMob. A
 * failed AdMob load sets a shared flag so later load and show requests go to AdBuddiz, and a
 * failed AdBuddiz show clears the flag again.
 */
package com.melvevio.games.junglebike;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

import java.util.ArrayList;
import java.util.List;

public class JungleBikeActivity extends AndroidApplication {
	private final static String TAG = "JungleBikeActivity";
	/**
	 * Blocks a second interstitial load request. It is set when a load is requested and cleared
	 * after a show or a failed load.
	 */
	private boolean interstitialHasInited = false;
	/**
	 * Chooses the interstitial network used by loadFullAds and showFullAds. Both ad listeners flip
	 * it.
	 */
	private boolean useAdbuddiz = false;

	// adbuddiz
	private boolean enableAdbuddiz;

	// admob
	private RelativeLayout.LayoutParams bannerParams;
	private AdView bannerView;
	private InterstitialAd interstitial;
	private boolean enableAdmobInterstitials;

	// google analytic
	private Tracker tracker;

	private RelativeLayout mainView;
	private ViewGroup bannerContainer;

	/**
	 * Codes 1 to 4 change views, so they are posted to the UI thread. Codes 5 to 7 start
	 * activities directly on the calling thread. Any other code is only logged.
	 */
	private GameCallback callback = new GameCallback() {

		@Override
		public void sendMessage(int message) {
			Gdx.app.log(TAG, "sendMessage : " + message);
			if (message == 1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showBanner();
					}
				});
			} else if (message == 2) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideBanner();
					}
				});
			} else if (message == 3) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadFullAds();
					}
				});
			} else if (message == 4) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showFullAds();
					}
				});
			} else if (message == 5) {
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.GalreRia.Car2D.Race");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} else if (message == 6) {
				shareApp("face");
				sendEvent("fb_share");
			} else if (message == 7) {
				shareApp("twitter");
				sendEvent("twitter_share");
			}
		}

		@Override
		public void sendEvent(String label) {
			Gdx.app.log("JunhgleBikeActivity", "sendEvent = " + label);
			// Does nothing when onCreate did not create a tracker. trackScreen below behaves the
			// same way.
			if (tracker != null) {
				tracker.send(new HitBuilders.EventBuilder().setCategory("game").setAction("event").setLabel(label).build());
			}
		}

		@Override
		public void trackScreen(String name) {
			Gdx.app.log("JunhgleBikeActivity", "trackScreen = " + name);
			if (tracker != null) {
				tracker.setScreenName(name);
				tracker.send(new HitBuilders.AppViewBuilder().build());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		mainView = new RelativeLayout(this);
		setContentView(mainView);

		// libgdx game
		View gameView = initializeForView(new JungleBike(callback));
		// Added first, so the banner container, added later to the same RelativeLayout, is drawn
		// on top of the game.
		mainView.addView(gameView);

		// banner container
		bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerContainer = new LinearLayout(this);
		mainView.addView(bannerContainer, bannerParams);
		// Stays hidden until the game sends message 1, even after the banner ad has loaded.
		bannerContainer.setVisibility(View.GONE);

        // ADMOB BANNER
        if (!"YOUR_ADMOB_BANNER_ID".equals("") && "YOUR_ADMOB_BANNER_ID" != null) {
        	new AdmobBannerTask().execute();
        }

        // GOOGLE ANALYTIC
        if (!"".equals("") && "" != null) {
        	tracker = GoogleAnalytics.getInstance(this).newTracker("");
        }

        // ADMOB INTERSTITIAL
        if ("YOUR_ADMOB_INTERSTITIAL_ID".equals("") || "YOUR_ADMOB_INTERSTITIAL_ID" == null) {
        	enableAdmobInterstitials = false;
        } else {
        	enableAdmobInterstitials = true;
        }

        // AD BUDDIZ
        if ("".equals("") || "" == null) {
        	enableAdbuddiz = false;
        } else {
        	enableAdbuddiz = true;
    		AdBuddiz.setPublisherKey("");
    		AdBuddiz.setDelegate(adbuddizListener);
        }

        // Interstitials always start on AdMob. Only an AdMob load failure moves them to AdBuddiz.
        useAdbuddiz = false;
	}

	@Override
	protected void onDestroy() {
		// The banner holds this activity, so it is released with it.
		if (bannerView != null) {
			bannerView.destroy();
		}
		super.onDestroy();
	}

	private void shareApp() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareTitle = "Hill Climb 2D Race";
		String shareBody = "Check out this great game : ";
		shareBody += "https://play.google.com/store/apps/details?id=com.GalreRia.Car2D.Race";
	    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
	    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	/**
	 * Builds one send intent for each installed text handler whose package or class name, in
	 * lowercase, contains nameApp. With two matches, the first becomes the chooser's target and
	 * the second is offered as an extra initial intent. With no match, it falls back to the
	 * generic share chooser. If nothing handles text/plain at all, nothing is started.
	 */
	private void shareApp(String nameApp) {
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()){
	        for (ResolveInfo info : resInfo) {
	        	Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
	    		sharingIntent.setType("text/plain");
	    		String shareTitle = "Jungle Bike";
	    		String shareBody = "Check out this great game : ";
	    		shareBody += "https://play.google.com/store/apps/details?id=com.GalreRia.Car2D.Race";
	            // Only the installed names are lowercased. nameApp is compared as given, so it
	            // must already be lowercase to match.
	            if ( info.activityInfo.packageName.toLowerCase().contains(nameApp) ||
	                            info.activityInfo.name.toLowerCase().contains(nameApp) ) {
	            	sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
		    	    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		    	    sharingIntent.setPackage(info.activityInfo.packageName);
		    	    targetedShareIntents.add(sharingIntent);
	            }
	        }
	        if (targetedShareIntents.size() == 0) {
	        	shareApp();
	        	return;
	        }
	        // remove(0) takes the first match out of the list, so it isn't offered twice in the
	        // chooser.
	        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
	        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
	        startActivity(chooserIntent);
	    }
	}

	private void showBanner() {
		Gdx.app.log(TAG, "show banner");
		bannerContainer.setVisibility(View.VISIBLE);
	}

	private void hideBanner() {
		Gdx.app.log(TAG, "hide banner");
		bannerContainer.setVisibility(View.GONE);
	}

	/**
	 * Both branches read useAdbuddiz at call time, so a failure between a load and a show can send
	 * the show to the other network.
	 */
	private void loadFullAds() {
		if (useAdbuddiz) {
			Gdx.app.log(TAG, "loadFullAds adbuddiz");
			loadAdbuddiz();
		} else {
			Gdx.app.log(TAG, "loadFullAds admob");
			loadAdmobInterstitial();
		}
	}

	private void showFullAds() {
		if (useAdbuddiz) {
			showAdbuddiz();
		} else {
			showAdmobInterstitial();
		}
	}

	/**
	 * Admob
	 */

	private class AdmobBannerTask extends AsyncTask<Void, Void, AdView> {
		@Override
		protected AdView doInBackground(Void... params) {
			// Only the view is built here. It is configured and loaded in onPostExecute, on the UI
			// thread.
			return new AdView(JungleBikeActivity.this);
		}

		@Override
		protected void onPostExecute(AdView result) {
			bannerView = result;
			bannerView.setAdSize(AdSize.BANNER);
			bannerView.setAdUnitId("YOUR_ADMOB_BANNER_ID");
			AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("4CEAD6317E78BC51198AE9EAAB29AAF9")
			.build();
			bannerView.setAdListener(bannerListener);
			bannerView.loadAd(adRequest);
			Gdx.app.log(TAG, "load banner");
		}
	}

	private class AdmobInterstitialsTask extends AsyncTask<Void, Void, AdRequest> {
		@Override
		protected AdRequest doInBackground(Void... params) {
			Gdx.app.log(TAG, "init Interstitial");
			AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice("4CEAD6317E78BC51198AE9EAAB29AAF9")
			.build();

			// The interstitial is created on the first run and reused for every later load.
			if (interstitial == null) {
				interstitial = new InterstitialAd(JungleBikeActivity.this);
				interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
				interstitial.setAdListener(interstitialListener);
			}
			return adRequest;
		}

		@Override
		protected void onPostExecute(AdRequest result) {
			if (result != null) {
				interstitial.loadAd(result);
			}
		}
	}

	/**
	 * When AdMob interstitials are disabled, the flag is still set but no task runs. Later calls
	 * then do nothing, because only a show or a load failure clears the flag.
	 */
	private void loadAdmobInterstitial() {
		if (!interstitialHasInited) {
			interstitialHasInited = true;
			if (enableAdmobInterstitials) {
				new AdmobInterstitialsTask().execute();
			}
		}
	}

	private void showAdmobInterstitial() {
		if (interstitial != null) {
			Gdx.app.log(TAG, "show interstitials");
			if (interstitial.isLoaded()) {
				interstitial.show();
				// Clearing the flag lets the next message 3 request a fresh interstitial.
				interstitialHasInited = false;
			} else {
				// An ad that hasn't loaded yet is dropped for this request, not queued. The flag
				// stays set, so no new load starts until the pending one succeeds and is shown, or
				// fails.
				Gdx.app.log(TAG, "... not loaded yet, skip it");
			}
		}
	}

	private AdListener bannerListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			Gdx.app.log(TAG, "banner loaded");
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// A view that already has a parent can't be added again. Later loads of the same
			// banner therefore keep its current place in the container.
			if (bannerView.getParent() == null) {
				bannerContainer.addView(bannerView, lp);
			}
			super.onAdLoaded();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Gdx.app.log(TAG, "banner failed : " + errorCode);
			super.onAdFailedToLoad(errorCode);
		}
	};

	private AdListener interstitialListener = new AdListener() {
		@Override
		public void onAdFailedToLoad(int errorCode) {
			// Clearing the flag allows another load, and setting useAdbuddiz sends the next load
			// and show through AdBuddiz.
			interstitialHasInited = false;
			useAdbuddiz = true;
			Gdx.app.log(TAG, "interstitial failed, code = " + errorCode);
		}

		@Override
		public void onAdLoaded() {
			Gdx.app.log(TAG, "interstitial loaded");
		}
	};

	/**
	 * Ad Buddiz
	 */
	private void loadAdbuddiz() {
		// Skipped unless onCreate enabled AdBuddiz and set its publisher key and delegate.
		if (enableAdbuddiz) {
			AdBuddiz.cacheAds(this);
		}
	}

	private void showAdbuddiz() {
		// An ad that isn't cached yet is skipped silently. Unlike the AdMob path, no failure
		// callback fires here.
		if (enableAdbuddiz && AdBuddiz.isReadyToShowAd(this)) {
			AdBuddiz.showAd(this);
		}
	}

	private AdBuddizDelegate adbuddizListener = new AdBuddizDelegate() {
		@Override
		public void didCacheAd() {
			Gdx.app.log(TAG, "adbuddiz didCacheAd");
		}

		@Override
		public void didShowAd() {
			Gdx.app.log(TAG, "adbuddiz didShowAd");
		}

		@Override
		public void didFailToShowAd(AdBuddizError error) {
			Gdx.app.log(TAG, "adbuddiz didFailToShowAd=" + error);
			// Hands the next load and show back to AdMob. If interstitialHasInited is still set
			// from an earlier request, the next AdMob load does nothing.
			useAdbuddiz = false;
		}

		@Override
		public void didClick() {}

		@Override
		public void didHideAd() {
			Gdx.app.log(TAG, "adbuddiz didHideAd");
		}
	};
}
