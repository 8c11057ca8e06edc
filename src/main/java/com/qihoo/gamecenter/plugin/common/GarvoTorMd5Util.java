package com.qihoo.gamecenter.plugin.common;

import java.security.MessageDigest;

/** MD5 of a string's UTF-8 bytes as lower-case hex. */
public class GarvoTorMd5Util {

	public static String md5LowerCase(String text) {
		// Null input gives null output, and so does a failure of the digest.
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			// The 16 digest bytes give 32 hex characters; "%02x" keeps leading zeros, e.g. byte
			// 0x0a becomes "0a".
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
