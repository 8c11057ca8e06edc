package com.qihoo.gamecenter.paysdk.plugin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.gamecenter.plugin.common.utils.PreferenceUtils;

/**
 * Network state, and the plugin's settings kept in PreferenceUtils.
 */
public class NetworkUtil {
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that is only connecting does not count; it must be connected.
		return info != null && info.isConnected();
	}

	public static boolean isAvailable(Context context) {
		return isNetworkAvailable(context);
	}

	public static String getString(Context context, String key) {
		return PreferenceUtils.getString(context, key);
	}

	public static void putString(Context context, String key, String value) {
		PreferenceUtils.putString(context, key, value);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		PreferenceUtils.putBoolean(context, key, value);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		putBoolean(context, key, value);
	}

	/**
	 * Stored under "last_login_name"; readers must use the same key.
	 */
	public static void saveLastLoginName(Context context, String name) {
		putString(context, "last_login_name", name);
	}
}
