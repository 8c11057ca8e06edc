/*
 * Static helpers for WebView cookies and WebView lifecycle. clearCookie and setCookie both create
 * the CookieSyncManager before using CookieManager and call sync() afterwards, so changes reach
 * persistent storage. setCookie adds optional expires, path and domain attributes to each raw
 * cookie string before storing it for one url, and isCookiesSynced checks the stored result
 * through getCookie. destroy detaches and tears down a WebView, and loadUrl runs a bridge-clearing
 * script before loading the real page. Most failures are caught here and not passed to callers.
 */
package com.qihoo.gamecenter.plugin.common.web;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.qihoo.gamecenter.plugin.common.utils.LogUtil;

public class WebViewUtil {
	private static final String TAG = "WebViewUtil";

	/**
	 * createInstance must run before CookieSyncManager.getInstance(), which throws if no instance
	 * exists; any failure is printed and not rethrown.
	 */
	public static void clearCookie(Context context) {
		LogUtil.d(TAG, "clear all cookies");
		try {
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null view only gets logged; otherwise it is removed from its parent before destroy() so no
	 * destroyed view stays in the hierarchy, and any exception is swallowed.
	 */
	public static void destroy(WebView webView) {
		LogUtil.d(TAG, "destroy webView");
		if (webView != null) {
			try {
				ViewGroup parent = (ViewGroup) webView.getParent();
				if (parent != null) {
					parent.removeView(webView);
				}
				webView.removeAllViews();
				webView.clearHistory();
				webView.destroy();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * CookieManager returns null when no cookie is stored for the url.
	 */
	public static String getCookie(String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		return cookieManager.getCookie(url);
	}

	/**
	 * True only for a non-empty url that has a non-empty cookie string; an empty url returns false
	 * without querying CookieManager.
	 */
	public static boolean isCookiesSynced(String url) {
		boolean isSynced = false;

		if (TextUtils.isEmpty(url)) {
			LogUtil.d(TAG, "The url is undefined");
		} else {
			String cookie = getCookie(url);
			LogUtil.d(TAG, "The Synced Cookie: " + cookie);
			if (!TextUtils.isEmpty(cookie)) {
				isSynced = true;
			}
		}

		return isSynced;
	}

	public static void loadUrl(WebView webView, String url) {
		LogUtil.d(TAG, "webView=" + (webView != null ? webView.toString() : "null"));
		LogUtil.d(TAG, "loadUrl=" + url);

		// A null view or empty url returns after logging and loads nothing.
		if (webView == null || TextUtils.isEmpty(url))
			return;

		try {
			// Clear the legacy searchBoxJavaBridge_ object before loading the page
			webView.loadUrl("javascript:searchBoxJavaBridge_=\"\";void(0)");
			webView.loadUrl(url);
		} catch (Exception e) {

		}
	}

	/**
	 * Returns true whenever url and cookies are non-empty, even if every entry was empty and
	 * skipped; false otherwise, with nothing written.
	 */
	public static boolean setCookie(Context context, String url, String[] cookies, String expires, String path,
			String domain) {
		boolean isCookieSet = false;

		if (TextUtils.isEmpty(url) || cookies == null || cookies.length <= 0) {
			LogUtil.d(TAG, "The url or cookie is undefined");
		} else {
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			for (String entry : cookies) {
				if (TextUtils.isEmpty(entry)) {
					continue;
				}
				entry = entry.trim();
				// Example: entry "sid=1", expires "X", path "/" becomes "sid=1; expires=X", then
				// "sid=1; expires=X; path=/". An entry ending in ";" gets no added space ("a=1;"
				// becomes "a=1;path=/"), and the case-sensitive indexOf check keeps an attribute
				// the entry already carries.
				if (!TextUtils.isEmpty(expires) && entry.indexOf("expires=") == -1) {
					if (!entry.endsWith(";")) {
						entry = entry + "; ";
					}
					entry = entry + "expires=" + expires.trim();
				}
				if (!TextUtils.isEmpty(path) && entry.indexOf("path=") == -1) {
					if (!entry.endsWith(";")) {
						entry = entry + "; ";
					}
					entry = entry + "path=" + path.trim();
				}
				if (!TextUtils.isEmpty(domain) && entry.indexOf("domain=") == -1) {
					if (!entry.endsWith(";")) {
						entry = entry + "; ";
					}
					entry = entry + "domain=" + domain.trim();
				}
				LogUtil.d(TAG, "set cookie: " + entry);
				cookieManager.setCookie(url, entry);
			}
			CookieSyncManager.getInstance().sync();

			isCookieSet = true;
		}

		return isCookieSet;
	}
}
