package com.qihoo.gamecenter.plugin.common.utils;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Screen sizes, the SIM's phone number and small parsing helpers of the plugin screens. */
public class Utils {

	public static int dip2px(Context context, float dip) {
		// Rounds to the nearest pixel: 3 dip at density 1.5 is 4.5, which becomes 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Text size in dip for this screen: the design sizes are for medium density and up. */
	public static float parseSize(Context context, float size) {
		// At medium density or lower, sizes shrink by a tenth: 16 becomes 14.4.
		return isMDpi(context) ? size * 0.9f : size;
	}

	public static boolean isMDpi(Context context) {
		// DENSITY_MEDIUM is 160 dpi, so lower densities count as medium too.
		return context.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_MEDIUM;
	}

	/** The SIM's own number without the +86 prefix, or "" when the SIM does not tell it. */
	public static String getLocalPhoneNumber(Context context) {
		String number = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			number = tm.getLine1Number();
		} catch (Exception e) {
			LogUtil.d("Utils", "getLocalPhoneNumber: " + e);
		}
		// No permission, no telephony service and an unknown number all give "".
		if (number == null) {
			return "";
		}
		number = number.trim();
		// The number is trimmed first, so one with surrounding spaces still loses its prefix.
		return number.startsWith("+86") ? number.substring(3) : number;
	}

	public static void inputMethodHideNotAlways(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves open a keyboard that the user opened explicitly.
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static String optStringArray(int index, String[] array) {
		// A null array or an out-of-range index gives null.
		return array != null && index >= 0 && index < array.length ? array[index] : null;
	}

	public static long toLong(String value) {
		try {
			// Surrounding spaces are allowed. Null, empty, non-numeric or out-of-range text gives
			// 0, the same as a real "0".
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
