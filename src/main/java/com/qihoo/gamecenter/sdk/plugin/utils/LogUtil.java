package com.qihoo.gamecenter.sdk.plugin.utils;

import android.util.Log;

/**
 * The plugin's log: the message parts are joined into one line under the tag.
 */
public class LogUtil {

	public static void debug(String tag, Object... msg) {
		Log.d(tag, join(msg));
	}

	public static void log(String tag, Object... msg) {
		debug(tag, msg);
	}

	public static void error(String tag, Object... msg) {
		Log.e(tag, join(msg));
	}

	public static void error(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}

	private static String join(Object[] msg) {
		StringBuilder sb = new StringBuilder();
		for (Object o : msg) {
			sb.append(o);
		}
		return sb.toString();
	}
}
