/*
 * Gives callers static, context-based access to one shared Preferences store backed by the default
 * SharedPreferences of the application. Every getter and putter goes through getPreference, which
 * builds the Preferences instance on the first call and reuses it afterwards, so the first Context
 * passed in decides which application's store is used. Reads return the given default, or false, 0
 * or null when none is given. Writes and removals go to Preferences, which commits each one before
 * returning.
 */
package com.qihoo.gamecenter.plugin.common.utils;

import android.content.Context;

public class PreferenceUtils {
	/**
	 * Shared by all methods in this class; set once by getPreference and never reset or replaced.
	 */
	private static Preferences sPre = null;

	/**
	 * A missing key gives false; the one-argument overloads below likewise fall back to 0, or to
	 * null for strings.
	 */
	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getPreference(context).getBoolean(key, defaultValue);
	}

	public static float getFloat(Context context, String key) {
		return getFloat(context, key, 0);
	}

	public static float getFloat(Context context, String key, float defaultValue) {
		return getPreference(context).getFloat(key, defaultValue);
	}

	public static int getInt(Context context, String key) {
		return getInt(context, key, 0);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getPreference(context).getInt(key, defaultValue);
	}

	public static long getLong(Context context, String key) {
		return getLong(context, key, 0);
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return getPreference(context).getLong(key, defaultValue);
	}

	/**
	 * Keeps the application context rather than the passed Activity or Service, so the static
	 * field does not hold on to a short-lived component.
	 */
	private static Preferences getPreference(Context context) {
		if (sPre == null) {
			sPre = Preferences.newInstance(context.getApplicationContext());
		}
		return sPre;
	}

	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPreference(context).getString(key, defaultValue);
	}

	/**
	 * Like every put and remove here, this blocks until Preferences has committed the change.
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		getPreference(context).putBoolean(key, value);
	}

	public static void putFloat(Context context, String key, float value) {
		getPreference(context).putFloat(key, value);
	}

	public static void putInt(Context context, String key, int value) {
		getPreference(context).putInt(key, value);
	}

	public static void putLong(Context context, String key, long value) {
		getPreference(context).putLong(key, value);
	}

	public static void putString(Context context, String key, String value) {
		getPreference(context).putString(key, value);
	}

	public static void remove(Context context, String key) {
		getPreference(context).remove(key);
	}
}
