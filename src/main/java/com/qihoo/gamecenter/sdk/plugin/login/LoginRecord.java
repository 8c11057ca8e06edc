package com.qihoo.gamecenter.sdk.plugin.login;

/** One login attempt of a LoginSession. */
public class LoginRecord {
	public LoginRecord(boolean auto, Object request) {
	}

	/**
	 * Static, so the source belongs to no single record.
	 */
	public static void setSource(String value) {
	}
}
