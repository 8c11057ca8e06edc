package com.qihoo.gamecenter.sdk.plugin.utils;

import android.content.Intent;

/**
 * The session of the last login: its Q/T cookies ("Q=...; T=..."), and the open platform's access
 * token that the game put in the last intent carrying one.
 */
public class AccountUtil {
	private static String qt;
	private static String accessToken;

	public static String getQt() {
		return qt;
	}

	public static void setQt(String value) {
		qt = value;
	}

	/** Keeps the intent's "access_token" when it has one. */
	public static void init(Intent intent) {
		String token = intent == null ? null : intent.getStringExtra("access_token");
		if (token != null && token.length() > 0) {
			accessToken = token;
		}
	}

	public static String getAccessToken() {
		return accessToken;
	}
}
