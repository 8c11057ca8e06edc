package com.qihoo.gamecenter.paysdk.plugin.util;

import android.util.Log;

/**
 * The plugin's log: every level goes to android.util.Log under the caller's tag.
 */
public class Logger {
	/**
	 * String.valueOf lets a null message log as "null" instead of reaching Log as null.
	 */
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/**
	 * debug and log are aliases of d; info is an alias of i.
	 */
	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void log(String tag, String msg) {
		d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
