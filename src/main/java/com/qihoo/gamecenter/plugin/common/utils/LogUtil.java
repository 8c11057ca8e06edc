package com.qihoo.gamecenter.plugin.common.utils;

import android.util.Log;

/** The plugin's debug log. */
public class LogUtil {

	public static void d(String tag, String msg) {
		// String.valueOf lets a null message log as "null".
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
