package com.qihoo.gamecenter.sdk.plugin.utils;

import android.net.Uri;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds an account-API URL: the params (with "method") sorted by name, plus the app key.
 */
public class UrlBuilder {
	public static final String ACCOUNT_URL = "http://i.account.example/intf.php";

	/** A null baseUrl means the account API. */
	public static String buildUrl(Map params, String appKey, String baseUrl) {
		Uri.Builder builder = Uri.parse(baseUrl == null ? ACCOUNT_URL : baseUrl).buildUpon();
		for (Object e : new TreeMap<Object, Object>(params).entrySet()) {
			Map.Entry entry = (Map.Entry) e;
			builder.appendQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
		}
		if (appKey != null) {
			builder.appendQueryParameter("appkey", appKey);
		}
		return builder.build().toString();
	}
}
