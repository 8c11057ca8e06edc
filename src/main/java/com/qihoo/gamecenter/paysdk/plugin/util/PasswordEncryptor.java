package com.qihoo.gamecenter.paysdk.plugin.util;

import com.qihoo.gamecenter.plugin.common.GarvoTorMd5Util;

/** The form a password is sent and stored in: its MD5 as 32 lower-case hex digits. */
public class PasswordEncryptor {
	public static String encrypt(String password) {
		// A null password gives null. The same password always gives the same 32 digits.
		return GarvoTorMd5Util.md5LowerCase(password);
	}
}
