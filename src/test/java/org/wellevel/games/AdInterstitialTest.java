package org.wellevel.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** Interstitial jobs: native code preloads an ad and shows it; an ad shows only once it is ready. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AdInterstitialTest.MMedia.class, AdInterstitialTest.VCMedia.class})
public class AdInterstitialTest {

	// Callbacks may arrive off the test thread, so the list tolerates adds while the test is
	// reading it.
	static final List<String> calls = new CopyOnWriteArrayList<String>();

	// Each shadow records the callback instead of calling native code, as the class prefix plus
	// the code, e.g. "MMedia1".
	@Implements(FAdMMediaAdapter.class) public static class MMedia {
		@Implementation protected static void FAdMMediaCB(int e) { calls.add("MMedia" + e); } }
	@Implements(FAdVCMediaAdapter.class) public static class VCMedia {
		@Implementation protected static void FAdVCMediaCB(int e) { calls.add("VCMedia" + e); } }

	private Angriness2 activity;

	@Before
	public void start() {
		// The list is static and outlives each test; clearing it keeps one test's callbacks out of
		// the next.
		calls.clear();
		activity = Robolectric.buildActivity(Angriness2.class).setup().get();
	}

	/** showAd gives false and shows nothing before the preloaded ad is ready, then true with the ad on screen. */
	private void shownWhenReady(Runnable preload, BooleanSupplier show) throws InterruptedException {
		preload.run();
		assertFalse(show.getAsBoolean());
		// The ad becomes ready only after this; the first show, before it, must stay false.
		AdBannerTest.run(activity);
		// The early, refused show must have put no dialog up.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(show.getAsBoolean());
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
	}

	/** showAd before the ad is ready fetches again and tells native code nothing; once ready it displays and calls back 1. */
	private void calledBackWhenShown(Runnable preload, Runnable show, String expected) throws InterruptedException {
		preload.run();
		show.run();
		AdBannerTest.run(activity);
		// The early show must not call back at all, not even with a failure code.
		assertEquals(Arrays.asList(), calls);
		show.run();
		AdBannerTest.run(activity);
		// Exactly one callback, and it comes from the second show.
		assertEquals(Arrays.asList(expected), calls);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void inMobi() throws Exception {
		shownWhenReady(FAdInMobiAdapter::preloadAd, FAdInMobiAdapter::showAd);
	}

	@Test
	public void sMad() throws Exception {
		shownWhenReady(FAdSMadAdapter::preloadAd, FAdSMadAdapter::showAd);
	}

	@Test
	public void fullAd() throws Exception {
		shownWhenReady(() -> FullAdAdapter.fetchAdToCache(1), FullAdAdapter::showInterstitialAD);
	}

	@Test
	public void mMedia() throws Exception {
		calledBackWhenShown(FAdMMediaAdapter::preloadAd, FAdMMediaAdapter::showAd, "MMedia1");
	}

	@Test
	public void vcMedia() throws Exception {
		calledBackWhenShown(FAdVCMediaAdapter::preloadAd, FAdVCMediaAdapter::showAd, "VCMedia1");
	}
}
