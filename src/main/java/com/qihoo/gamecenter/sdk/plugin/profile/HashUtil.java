package com.qihoo.gamecenter.sdk.plugin.profile;

import java.security.MessageDigest;

/** Lower-case hex MD5 of a string's UTF-8 bytes ("" on failure). */
public final class HashUtil {
	public static String hash(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			// String.valueOf turns null into the text "null", so a null input hashes like that
			// word.
			for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"))) {
				// b & 0xff keeps negative bytes positive, e.g. -1 gives "ff"; 16 bytes make 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
