package com.garvotor.outsdk.data;

import android.content.Context;

import com.qihoo.gamecenter.plugin.common.utils.PreferenceUtils;

/** Pay settings: the one-time guide flag and the amount (fen) from which quick pay asks for an SMS code. */
public final class PayPrefs {
	/**
	 * No setter exists, so this stays at 20000 fen, which is 200.00 yuan.
	 */
	private static long smsVerifyThreshold = 20000;

	public static boolean isGuideShown(Context context) {
		return PreferenceUtils.getBoolean(context, "pay_guide_shown", false);
	}

	public static void setGuideShown(Context context) {
		PreferenceUtils.putBoolean(context, "pay_guide_shown", true);
	}

	public static long getSmsVerifyThreshold() {
		return smsVerifyThreshold;
	}
}
