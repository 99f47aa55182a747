/*
 * Launches JungleBikeActivity through its launcher intent under Robolectric and drives it as the
 * game would, through the GameCallback handed to JungleBike. Each test gets a new activity from
 * launch() and tears it down in finish(). The activity's work starts on AsyncTask's serial
 * executor and posts callbacks to the main looper. Tests therefore drain just the executor with
 * waitForTasks, or both with finishTasks. Results are judged mostly by counting exact log
 * messages, plus started intents and banner visibility.
 */
package com.melvevio.games.junglebike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JungleBikeActivityTest {
	/**
	 * Expected as the store page's data and at the end of each share text.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=com.GalreRia.Car2D.Race";

	private ActivityController<JungleBikeActivity> controller;
	private JungleBikeActivity activity;
	private GameCallback game;
	private ViewGroup mainView;
	private ViewGroup bannerContainer;

	@Before
	public void launch() {
		ShadowLog.stream = System.out;
		// On a device the apk ships libgdx's native library; the JVM has none.
		GdxNativesLoader.disableNativesLoading = true;
		// The assertion below checks that the manifest's launcher entry for this package names
		// JungleBikeActivity.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.GalreRia.Car2D.Race");
		assertEquals(JungleBikeActivity.class.getName(), launcher.getComponent().getClassName());
		// setup() runs create, start, post-create, resume and visible, so the views exist and the
		// first AsyncTasks are queued.
		controller = Robolectric.buildActivity(JungleBikeActivity.class, launcher).setup();
		activity = controller.get();
		// Read from the listener so that tests call the very object the game received.
		game = ((JungleBike) activity.getApplicationListener()).callback;
		// Child 0 of this layout is the GL view and child 1 is the banner container.
		mainView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		bannerContainer = (ViewGroup) mainView.getChildAt(1);
	}

	@After
	public void finish() {
		controller.pause().stop().destroy();
	}

	/** Waits for the AsyncTasks started so far, then runs what they posted to the UI thread. */
	private static void finishTasks() throws InterruptedException {
		waitForTasks();
		// The stub ads post onAdLoaded to the main looper, so loads complete only here.
		ShadowLooper.idleMainLooper();
	}

	/** AsyncTask runs its tasks one after another, so this one ends after all that came before. */
	private static void waitForTasks() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		// The ten-second cap turns a stuck executor into a failure instead of a hung test.
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	private static long logged(String message) {
		// Counts exact matches over the whole test, so expected counts include earlier steps.
		return ShadowLog.getLogs().stream().filter(item -> item.msg.equals(message)).count();
	}

	private void send(int... messages) {
		for (int message : messages) {
			game.sendMessage(message);
		}
	}

	@Test
	public void launchShowsGameAndLoadsHiddenBannerOnce() throws Exception {
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(((AndroidGraphics) activity.getGraphics()).getView(), mainView.getChildAt(0));
		assertEquals(View.GONE, bannerContainer.getVisibility());

		finishTasks();
		assertEquals(1, logged("banner loaded"));
		assertEquals(1, bannerContainer.getChildCount());
		AdView banner = (AdView) bannerContainer.getChildAt(0);
		// A second load logs again, but it must neither add the view a second time nor show the
		// container.
		banner.loadAd(null);
		ShadowLooper.idleMainLooper();
		assertEquals(2, logged("banner loaded"));
		assertEquals(1, bannerContainer.getChildCount());
		assertEquals(View.GONE, bannerContainer.getVisibility());
	}

	@Test
	public void bannerMessagesShowAndHideContainer() {
		send(1);
		assertEquals(View.VISIBLE, bannerContainer.getVisibility());
		send(2);
		assertEquals(View.GONE, bannerContainer.getVisibility());
	}

	@Test
	public void fullScreenAdLoadsOnceAndShowsWhenLoaded() throws Exception {
		send(3);
		// Only the executor is drained, so the ad is not loaded yet when 4 asks to show it.
		waitForTasks();
		// The second 3 arrives while a load is pending; the single init count below shows it
		// starts no new ad.
		send(4, 3);
		assertEquals(1, logged("... not loaded yet, skip it"));
		finishTasks();
		assertEquals(1, logged("init Interstitial"));
		assertEquals(1, logged("interstitial loaded"));

		// The first show uses the ad up, so the second one has none.
		send(4, 4);
		assertEquals(2, logged("... not loaded yet, skip it"));
		// After a show, 3 creates a new interstitial, so init is logged twice.
		send(3);
		finishTasks();
		assertEquals(2, logged("init Interstitial"));
	}

	@Test
	public void failedLoadSwitchesToAdBuddizUntilItFailsToShow() throws Exception {
		send(3);
		finishTasks();
		// Private fields are read by name, so renaming them in the activity breaks this test.
		AdListener interstitialListener = ReflectionHelpers.getField(activity, "interstitialListener");
		// After a failed load, 3 loads AdBuddiz and 4 skips the interstitial even though one was
		// loaded.
		interstitialListener.onAdFailedToLoad(3);
		send(3, 4);
		assertEquals(1, logged("loadFullAds adbuddiz"));
		assertEquals(0, logged("show interstitials"));

		AdBuddizDelegate adbuddizListener = ReflectionHelpers.getField(activity, "adbuddizListener");
		// Once AdBuddiz fails to show, 3 goes back to creating a new interstitial.
		adbuddizListener.didFailToShowAd(AdBuddizError.NO_AD_CACHED);
		send(3);
		finishTasks();
		assertEquals(2, logged("init Interstitial"));
	}

	@Test
	public void storePageMessageOpensStoreAddress() {
		send(5);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(STORE, intent.getDataString());
	}

	/**
	 * Each call adds one more plain-text send target, which the activity's package manager query
	 * will return.
	 */
	private void addShareTarget(String packageName, String activityName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activityName;
		shadowOf(activity.getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}

	@Test
	public void shareMessagesOfferMatchingTargetsOrFallBack() {
		send(6);
		assertNull(shadowOf(activity).getNextStartedActivity());

		addShareTarget("com.facebook.katana", "com.facebook.composer.ShareActivity");
		addShareTarget("org.example.mail", "org.example.mail.Send");
		addShareTarget("org.example.chat", "org.example.chat.FaceShare");
		// The mail target is left out; the first match becomes the main intent and the other match
		// the only initial intent.
		send(6);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.katana", first.getPackage());
		assertTrue(first.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
		Object[] rest = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, rest.length);
		assertEquals("org.example.chat", ((Intent) rest[0]).getPackage());

		send(7);
		chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent any = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNull(any.getPackage());
		assertTrue(any.getStringExtra(Intent.EXTRA_SUBJECT) != null);
		assertTrue(any.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));

		// Two fb_share events from the two 6 messages, and one twitter_share from the 7.
		assertEquals(2, logged("sendEvent = fb_share"));
		assertEquals(1, logged("sendEvent = twitter_share"));
	}

	@Test
	public void analyticsCallsAreLoggedAndDroppedWithoutId() {
		game.sendEvent("level_up");
		game.trackScreen("menu");
		assertEquals(1, logged("sendEvent = level_up"));
		assertEquals(1, logged("trackScreen = menu"));
		// The Tracker stub logs every hit under this tag, so an empty log means nothing was sent.
		assertTrue(ShadowLog.getLogsForTag("Tracker").isEmpty());
	}

	@Test
	public void otherMessagesAreLoggedAndIgnored() {
		// 0 and 8 lie outside the handled codes 1 to 7, so neither may start an activity or show
		// the banner.
		send(0, 8);
		assertEquals(1, logged("sendMessage : 8"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(View.GONE, bannerContainer.getVisibility());
	}
}
