package com.qihoo.gamecenter.paysdk.plugin.web.view;

import android.content.Context;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.web.WebViewUtil;

/**
 * Gives the web pages the signed-in user's cookies.
 */
public class CookieHelper {
	/** Writes the user's cookies for url; false when nobody is signed in. */
	public static boolean setCookies(Context context, String url) {
		// With nobody signed in, CurrentUser.getCookies gives an empty array.
		return WebViewUtil.setCookie(context, url, CurrentUser.getCookies(), null, "/", null);
	}

	public static boolean isCookieSynced(String url) {
		return WebViewUtil.isCookiesSynced(url);
	}
}
