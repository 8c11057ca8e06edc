package com.qihoo.gamecenter.sdk.plugin.utils;

import android.content.Context;
import android.net.Uri;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds an account-API URL: the params (with "method") sorted by name, plus the app key.
 */
public class UrlBuilder {
	public static final String ACCOUNT_URL = "http://i.account.example/intf.php";

	/** A null baseUrl means the account API. */
	public static String buildUrl(Map params, String appKey, String baseUrl) {
		// Params are copied into a TreeMap, so keys must be mutually comparable: a null key or
		// mixed key types throw. Names come out sorted, e.g. {b=2, a=1} gives ?a=1&b=2.
		Uri.Builder builder = Uri.parse(baseUrl == null ? ACCOUNT_URL : baseUrl).buildUpon();
		for (Object e : new TreeMap<Object, Object>(params).entrySet()) {
			Map.Entry entry = (Map.Entry) e;
			// String.valueOf turns a null value into the text "null".
			builder.appendQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
		}
		// appkey is appended after the sorted params, so it is never part of the sort.
		if (appKey != null) {
			builder.appendQueryParameter("appkey", appKey);
		}
		return builder.build().toString();
	}

	/** An account-API URL for the signed-in account: its qid goes along, as BbsHttp and MenuConfig send it. */
	public static String buildUrl(Context context, Map params, String appKey) {
		// A copy, so the caller's map is not changed; a qid already in params is replaced.
		Map<Object, Object> signed = new HashMap<Object, Object>(params);
		if (CurrentUser.isLogin()) {
			signed.put("qid", CurrentUser.getQid());
		}
		return buildUrl(signed, appKey, null);
	}
}
