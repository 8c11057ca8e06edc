/*
 * Wraps a single SharedPreferences file behind typed getters and one-call writers. The
 * constructors are private, so instances come only from newInstance: the one-argument form uses
 * the context's default preferences, and the named forms open a named file with a mode. Getters
 * delegate directly and return the caller's default when a key is absent. Each write or removal
 * opens its own Editor, applies one change and commits it, so several puts in a row make several
 * separate synchronous writes rather than one batch.
 */
package com.qihoo.gamecenter.plugin.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {
	/**
	 * Set once in a constructor and only read afterwards.
	 */
	private SharedPreferences mSharedPreferences;

	private Preferences(Context context) {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	private Preferences(Context context, String name, int mode) {
		mSharedPreferences = context.getSharedPreferences(name, mode);
	}

	private SharedPreferences getSharedPreference() {
		return mSharedPreferences;
	}

	public static Preferences newInstance(Context context) {
		return new Preferences(context);
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE.
	 */
	public static Preferences newInstance(Context context, String name) {
		return newInstance(context, name, 0);
	}

	public static Preferences newInstance(Context context, String name, int mode) {
		return new Preferences(context, name, mode);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	/**
	 * As with the other typed getters, SharedPreferences throws ClassCastException if the key
	 * holds a value of a different type.
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		return getSharedPreference().getBoolean(key, defaultValue);
	}

	public float getFloat(String key) {
		return getFloat(key, 0);
	}

	public float getFloat(String key, float defaultValue) {
		return getSharedPreference().getFloat(key, defaultValue);
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defaultValue) {
		return getSharedPreference().getInt(key, defaultValue);
	}

	public long getLong(String key) {
		return getLong(key, 0);
	}

	public long getLong(String key, long defaultValue) {
		return getSharedPreference().getLong(key, defaultValue);
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String defaultValue) {
		return getSharedPreference().getString(key, defaultValue);
	}

	/**
	 * commit() writes to storage synchronously on the calling thread; its boolean success result
	 * is not returned to the caller.
	 */
	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = getSharedPreference().edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void putFloat(String key, float value) {
		SharedPreferences.Editor editor = getSharedPreference().edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public void putInt(String key, int value) {
		SharedPreferences.Editor editor = getSharedPreference().edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void putLong(String key, long value) {
		SharedPreferences.Editor editor = getSharedPreference().edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor editor = getSharedPreference().edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Removing a key that is not present leaves the file's contents unchanged.
	 */
	public void remove(String key) {
		SharedPreferences.Editor editor = getSharedPreference().edit();
		editor.remove(key);
		editor.commit();
	}
}
