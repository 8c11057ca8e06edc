package com.garvotor.outsdk.log;

import com.qihoo.gamecenter.plugin.common.utils.LogUtil;

public final class PayLog {
	/**
	 * A compile-time constant: when it is false, javac drops the debug calls.
	 */
	public static final boolean DEBUG = true;

	public static void debug(String tag, String msg) {
		if (DEBUG) {
			LogUtil.d(tag, msg);
		}
	}
}
