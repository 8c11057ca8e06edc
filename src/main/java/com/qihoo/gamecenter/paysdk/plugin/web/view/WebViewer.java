/*
 * Hosts a full-size WebViewEx and, after showLoadError is first called, a NotOpenView added after
 * it; showLoadError and loadUrl switch which of the two is visible. loadPage asks CookieHelper to
 * set cookies for the URL, then either loads at once or posts a delayed message to syncHandler.
 * loadWhenCookieSynced either loads or posts again. url, retryCount and loadState carry the state
 * between these steps, and the Activity given to the constructor backs the views and the cookie
 * sync manager.
 */
package com.qihoo.gamecenter.paysdk.plugin.web.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.paysdk.plugin.util.Logger;
import com.qihoo.gamecenter.plugin.common.web.WebViewUtil;
import com.garvotor.outsdk.component.WebViewEx;
import com.qihoo.gamecenter.sdk.plugin.web.view.NotOpenView;
import com.qihoo.gamecenter.sdk.plugin.web.view.RefreshWebviewListener;

/**
 * 封装WebViewEx的视图. 加载页面前先通过CookieHelper写入Cookie,
 * 等待Cookie同步完成后再加载页面.
 */
@SuppressLint("NewApi")
public class WebViewer extends LinearLayout {

	Handler syncHandler = new RetryHandler(this);
	Activity activity;
	WebViewEx webView;
	WebViewListener clientListener;
	int retryCount = 1;

	int idleState = 0;
	private boolean ready = false;
	/**
	 * Set to 3 when the page is loaded without a confirmed cookie sync and to 4 when the sync was
	 * confirmed; it starts at 4.
	 */
	int loadState = 4;

	public WebViewer(Activity activity) {
		super(activity);
		this.activity = activity;
		webView = new WebViewEx(activity);
		webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// removeJavascriptInterface exists only from API 11, so the bridge is removed only there;
		// saving passwords and form data is off on all versions.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		
		webView.setWebViewClient(new WebViewerClient(this));
		addView(webView);
	}

	// 最多重试10次, 每次间隔100ms, 等待Cookie同步后加载页面
	static void loadWhenCookieSynced(WebViewer viewer) {
		// retryCount starts at 1 and rises on each unsynced check, so after nine such checks it
		// reaches 10. The tenth check then loads whatever the cookie state, which at 100 ms per
		// round is about one second counted from loadPage.
		if (viewer.retryCount >= 10) {
			viewer.loadState = 3;
			Logger.info("WebViewer", "Try Time out, go");
			WebViewUtil.loadUrl(viewer.webView, viewer.url);
		} else if (CookieHelper.isCookieSynced(viewer.url)) {
			viewer.loadState = 4;
			Logger.info("WebViewer", "Cookies is synced, go");
			WebViewUtil.loadUrl(viewer.webView, viewer.url);
		} else {
			viewer.retryCount++;
			viewer.syncHandler.sendEmptyMessageDelayed(0, 100);
			Logger.info("WebViewer", "Cookies is not synced, wait");
		}
	}

	public final void clearCookies() {
		Logger.d("WebViewHelper", "clear all cookies");
		try {
			// CookieSyncManager must be created before getInstance is called on it. Any failure is
			// only logged.
			CookieSyncManager.createInstance(activity);
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	String url;

	public final void loadPage(String pageUrl) {
		url = pageUrl;
		// When setCookies reports true, the load is deferred by 100 ms to syncHandler; otherwise
		// the page loads at once and loadState records 3.
		if (CookieHelper.setCookies(activity, url)) {
			Logger.info("WebViewer", "Set Cookie, Send Message");
			// 等待Cookie同步后再加载, 超时则直接加载
			syncHandler.sendEmptyMessageDelayed(0, 100);
		} else {
			Logger.info("WebViewer", "No Cookie, Send Request");
			loadState = 3;
			WebViewUtil.loadUrl(webView, url);
		}
	}

	public void setOnWebViewClient(WebViewListener listener) {
		clientListener = listener;
	}

	public void setUserAgentString(String userAgent) {
		webView.getSettings().setUserAgentString(userAgent);
	}

	public void setWebChromeClient(WebChromeClient client) {
		webView.setWebChromeClient(client);
	}

	private NotOpenView errorView;

	/** Shows the failed-page view instead of the page; its refresh goes to the listener. */
	public void showLoadError(RefreshWebviewListener listener) {
		// The error view is created and added only on first use; later calls just replace its
		// refresh listener and show it.
		if (errorView == null) {
			errorView = new NotOpenView(activity);
			addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		errorView.setOnRefreshWebview(listener);
		errorView.setVisibility(VISIBLE);
		webView.setVisibility(GONE);
	}

	/** loadPage, with the page shown again in place of the failed-page view. */
	public void loadUrl(String pageUrl) {
		// errorView is still null if showLoadError was never called, so only the web view needs to
		// be shown.
		if (errorView != null) {
			errorView.setVisibility(GONE);
		}
		webView.setVisibility(VISIBLE);
		loadPage(pageUrl);
	}

	public void setOnWebChromeClient(WebChromeClient client) {
		setWebChromeClient(client);
	}

	public String getCurrentUrl() {
		return webView.getUrl();
	}

	public void stopLoading() {
		webView.stopLoading();
	}

	/** Goes a page back in the history; false when there is none. */
	public boolean goBack() {
		if (!webView.canGoBack()) {
			return false;
		}
		webView.goBack();
		return true;
	}

	public void onPause() {
		webView.onPause();
	}

	public void onResume() {
		webView.onResume();
	}

	public void destroy() {
		WebViewUtil.destroy(webView);
	}
}
