package com.qihoo.gamecenter.paysdk.plugin.register.util;

import android.content.Context;

import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.plugin.common.GarvoTorMd5Util;

/**
 * Password and user-name rules shared by registration and the password pages.
 */
public class PasswordChecker {
	/** Weak: one character repeated, or a run going up or down by one (123456, fedcba). */
	public static boolean isWeak(String pwd) {
		// Null, empty and one-character passwords all count as weak.
		if (pwd == null || pwd.length() < 2) {
			return true;
		}
		boolean same = true, up = true, down = true;
		for (int i = 1; i < pwd.length(); i++) {
			// Each step between neighbours must be the same for the whole string. "aaaa" gives 0s,
			// "1234" gives +1s, "dcba" gives -1s, but one other step, as in "1235", makes it not
			// weak.
			int d = pwd.charAt(i) - pwd.charAt(i - 1);
			same &= d == 0;
			up &= d == 1;
			down &= d == -1;
		}
		return same || up || down;
	}

	public static boolean isWeakPassword(String pwd) {
		return isWeak(pwd);
	}

	public static boolean isTooSimple(String pwd) {
		return isWeak(pwd);
	}

	public static boolean isChineseCharacter(char c) {
		// Only the range U+4E00 to U+9FA5. Other CJK blocks and full-width punctuation do not
		// count.
		return c >= 0x4e00 && c <= 0x9fa5;
	}

	public static boolean containsChinese(String s) {
		for (int i = 0; s != null && i < s.length(); i++) {
			if (isChineseCharacter(s.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/** The machine id sent with a registration: MD5 of the device id. */
	public static String getMid(Context context) {
		String id = DensityUtil.getDeviceId(context);
		// Devices with no device id all hash the same input, so they send the same mid.
		return GarvoTorMd5Util.md5LowerCase(id == null ? "" : id);
	}
}
