package org.wellevel.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.jumptap.adtag.utils.JtException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextView;

/** Banner jobs: native code calls initAD, showAD, hideAD, showFakeAD; events come back through the native callback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AdBannerTest.MoPub.class, AdBannerTest.SMad.class, AdBannerTest.Smaato.class, AdBannerTest.Tapit.class,
		AdBannerTest.YouMi.class, AdBannerTest.Limei.class, AdBannerTest.Mobclix.class, AdBannerTest.Jumptap.class})
public class AdBannerTest {

	// Callbacks can be added from the GL thread while the test thread reads, so the list must
	// accept writes from more than one thread.
	static final List<String> calls = new CopyOnWriteArrayList<String>();

	// These shadows replace the native callbacks and record the adapter name followed by the event
	// code.
	@Implements(AdMoPubAdapter.class) public static class MoPub {
		@Implementation protected static void AdMoPubCallBack(int e) { calls.add("MoPub" + e); } }
	@Implements(AdSMadAdapter.class) public static class SMad {
		@Implementation protected static void AdSMadCallback(int e) { calls.add("SMad" + e); } }
	@Implements(AdSmaatoAdapter.class) public static class Smaato {
		@Implementation protected static void AdSmaatoCallback(int e) { calls.add("Smaato" + e); } }
	@Implements(AdTapitAdapter.class) public static class Tapit {
		@Implementation protected static void AdTapitCallback(int e) { calls.add("Tapit" + e); } }
	@Implements(AdYouMiAdapter.class) public static class YouMi {
		@Implementation protected static void AdYouMiCallback(int e) { calls.add("YouMi" + e); } }
	@Implements(AdLimeiAdapter.class) public static class Limei {
		@Implementation protected static void AdLimeiCallback(int e) { calls.add("Limei" + e); } }
	@Implements(AdMobclixAdapter.class) public static class Mobclix {
		@Implementation protected static void AdMobclixCallback(int e) { calls.add("Mobclix" + e); } }
	@Implements(JumptapAdapter.class) public static class Jumptap {
		@Implementation protected static void JumptapCallback(int e) { calls.add("Jumptap" + e); } }

	// Building a JtAdView throws; this shadow is applied only in jumptapWithoutView.
	@Implements(JtAdView.class) public static class FailingJtAdView extends ShadowTextView {
		@Implementation protected void __constructor__(Context c, JtAdWidgetSettings s) throws JtException {
			throw new JtException(); } }

	static Angriness2 activity;

	@Before
	public void start() {
		// calls is static, so it is cleared before each test.
		calls.clear();
		activity = Robolectric.buildActivity(Angriness2.class).setup().get();
	}

	/** Lets the SDK stand-ins answer on the main looper, then waits for the GL thread (twice: some runnables post again). */
	static void run(Cocos2dxActivity activity) throws InterruptedException {
		// One second of main-looper time lets delayed SDK answers run before the GL thread is
		// drained.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (int i = 0; i < 2; i++) {
			CountDownLatch done = new CountDownLatch(1);
			// The latch runnable is queued behind earlier GL work, so its countdown shows that
			// work has run.
			activity.runOnGLThread(done::countDown);
			assertTrue(done.await(5, TimeUnit.SECONDS));
		}
	}

	private static void banner(Runnable init, Runnable show, Runnable hide, Runnable fake, String... expected)
			throws InterruptedException {
		// A hidden banner sits one screen height down; showing it moves the top margin to 0.
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		init.run();
		run(activity);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The layout added by initAD is the last child of the content view.
		RelativeLayout layout = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
		View ad = layout.getChildAt(0);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ad.getLayoutParams();
		assertEquals(height, lp.topMargin);
		if (layout.getChildCount() > 1) { // the DetectView over the banner
			long t = SystemClock.uptimeMillis();
			layout.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		} else {
			ad.performClick();
		}
		run(activity);
		// Each SDK's events must arrive in this order and no others may come.
		assertEquals(Arrays.asList(expected), calls);
		show.run();
		assertEquals(0, lp.topMargin);
		hide.run();
		assertEquals(height, lp.topMargin);
		fake.run();
		assertEquals(0, lp.topMargin);
		assertNotNull(layout.findViewWithTag(FakeIntro.class));
	}

	@Test
	public void moPub() throws Exception {
		banner(() -> AdMoPubAdapter.initAD(30), AdMoPubAdapter::showAD, AdMoPubAdapter::hideAD, AdMoPubAdapter::showFakeAD,
				"MoPub0", "MoPub1");
	}

	@Test
	public void sMad() throws Exception {
		banner(AdSMadAdapter::initAD, AdSMadAdapter::showAD, AdSMadAdapter::hideAD, AdSMadAdapter::showFakeAD, "SMad1", "SMad2");
	}

	@Test
	public void smaato() throws Exception {
		banner(() -> AdSmaatoAdapter.initAD(30), AdSmaatoAdapter::showAD, AdSmaatoAdapter::hideAD, AdSmaatoAdapter::showFakeAD,
				"Smaato0", "Smaato1");
	}

	@Test
	public void tapit() throws Exception {
		banner(AdTapitAdapter::initAD, AdTapitAdapter::showAD, AdTapitAdapter::hideAD, AdTapitAdapter::showFakeAD, "Tapit0", "Tapit1");
	}

	@Test
	public void youMi() throws Exception {
		banner(AdYouMiAdapter::initAD, AdYouMiAdapter::showAD, AdYouMiAdapter::hideAD, AdYouMiAdapter::showFakeAD, "YouMi1", "YouMi2");
	}

	@Test
	public void limei() throws Exception {
		banner(AdLimeiAdapter::initAD, AdLimeiAdapter::showAD, AdLimeiAdapter::hideAD, AdLimeiAdapter::showFakeAD, "Limei1", "Limei2");
	}

	@Test
	public void mobclix() throws Exception {
		banner(() -> AdMobclixAdapter.initAD(30), AdMobclixAdapter::showAD, AdMobclixAdapter::hideAD,
				AdMobclixAdapter::showFakeAD, "Mobclix0", "Mobclix1");
	}

	@Test
	public void jumptap() throws Exception {
		// Jumptap reports 10 first, then 1.
		banner(JumptapAdapter::initAD, JumptapAdapter::showAD, JumptapAdapter::hideAD, JumptapAdapter::showFakeAD,
				"Jumptap10", "Jumptap1");
	}

	/** A banner view that the SDK fails to build leaves show, hide and the fake banner doing nothing instead of crashing. */
	@Test
	@Config(shadows = FailingJtAdView.class, instrumentedPackages = "com.jumptap.adtag")
	public void jumptapWithoutView() throws Exception {
		// The test passes only if none of these throws after the view fails to build, including
		// the work run drains afterwards.
		JumptapAdapter.initAD();
		JumptapAdapter.showAD();
		JumptapAdapter.hideAD();
		JumptapAdapter.showFakeAD();
		run(activity);
	}
}
