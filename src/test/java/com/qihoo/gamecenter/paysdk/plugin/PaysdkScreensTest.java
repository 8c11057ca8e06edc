package com.qihoo.gamecenter.paysdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;

import com.qihoo.gamecenter.paysdk.plugin.feedback.view.FeedBackView;
import com.qihoo.gamecenter.paysdk.plugin.promptdlg.PromptDlgView;
import com.qihoo.gamecenter.paysdk.plugin.weibobind.WeiBoBindView;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaysdkScreensTest {
	/**
	 * Every value the host hands back is appended here in order, and the asserts compare the whole
	 * list, so results of earlier opens in the same test stay in it.
	 */
	private final List<String> results = new ArrayList<String>();

	/** Opens the screen through the host as the plugin does, with extras as key, value pairs. */
	private ContainerActivity open(Class<?> screen, String... extras) {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Intent intent = new Intent().putExtra(ContainerActivity.EXTRA_SCREEN_CLASS, screen.getName());
		// Extras must come in key, value pairs; an odd count makes extras[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		Matrix.invokeActivity(game, intent, results::add);
		// The game activity only records the start request, so the host is built from that
		// recorded intent.
		ContainerActivity host = Robolectric.buildActivity(ContainerActivity.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		// Two seconds of looper time let work posted during setup, such as page loads, run before
		// the screen is inspected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return host;
	}

	/** The views of the given type under v, in layout order. */
	private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			all(((ViewGroup) v).getChildAt(i), type, out);
		}
		return out;
	}

	private static WebView web(ContainerActivity host) {
		// Takes the first WebView in layout order; throws if the screen has none.
		return all((View) host.getScreen(), WebView.class, new ArrayList<WebView>()).get(0);
	}

	@Test
	public void promptAnswersOkAndCancel() {
		ContainerActivity host = open(PromptDlgView.class, "dlg_text", "继续？");
		// Index 1 is the second button in layout order, and clicking it must answer true and close
		// the host.
		all((View) host.getScreen(), Button.class, new ArrayList<Button>()).get(1).performClick();
		assertEquals("[true]", results.toString());
		assertTrue(host.isFinishing());

		host = open(PromptDlgView.class);
		Button cancel = all((View) host.getScreen(), Button.class, new ArrayList<Button>()).get(0);
		assertEquals("取消", cancel.getText().toString());
		cancel.performClick();
		assertEquals("[true, false]", results.toString());
	}

	@Test
	public void feedbackLoadsForumWithCookies() {
		CurrentUser.setUser("100001", "tester", null, "qv", "tv");
		ContainerActivity host = open(FeedBackView.class, "app_key", "k1");
		String url = "http://openapi.platform.example/internal/mobile_go?type=forum&app_key=k1";
		assertEquals(url, shadowOf(web(host)).getLastLoadedUrl());
		String cookies = CookieManager.getInstance().getCookie(url);
		assertTrue(cookies, cookies.contains("Q=qv") && cookies.contains("T=tv"));
	}

	@Test
	public void weiboBindRefusesEmptyUrlAndReportsBridge() throws Exception {
		// An empty URL makes the screen answer false and finish without loading anything.
		ContainerActivity host = open(WeiBoBindView.class, "weibo_bind_url", "");
		assertEquals("[false]", results.toString());
		assertTrue(host.isFinishing());

		host = open(WeiBoBindView.class, "weibo_bind_url", "http://bind.example/weibo");
		WebView web = web(host);
		assertEquals("http://bind.example/weibo", shadowOf(web).getLastLoadedUrl());
		// The bridge is looked up by this exact name, spelling included.
		Object bridge = shadowOf(web).getJavascriptInterface("WeboBindWebViewObj");
		Method report = bridge.getClass().getMethod("onBindResult", String.class);
		// Needed when the bridge class is not public, or the reflective call fails with
		// IllegalAccessException.
		report.setAccessible(true);
		report.invoke(bridge, "{\"errno\":0}");
		// The result reaches the callback through the main looper, so it is run before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[false, {\"errno\":0}]", results.toString());
	}
}
