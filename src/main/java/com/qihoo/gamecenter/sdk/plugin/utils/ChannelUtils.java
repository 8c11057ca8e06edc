package com.qihoo.gamecenter.sdk.plugin.utils;

import android.content.Context;
import android.content.Intent;

/**
 * The app key and skin that the host puts in a screen's intent ("app_key", "skin_name").
 * init keeps the app key of the screen last opened, for code that has no intent at hand.
 */
public class ChannelUtils {
	private static String appKey;

	public static void init(Context ctx, Intent intent) {
		String key = getAppKey(intent);
		if (key != null) {
			appKey = key;
		}
	}

	public static String getAppKey(Intent intent) {
		return intent == null ? null : intent.getStringExtra("app_key");
	}

	public static String getAppKey() {
		return appKey;
	}

	public static String getSkinName(Intent intent) {
		return intent == null ? null : intent.getStringExtra("skin_name");
	}
}
