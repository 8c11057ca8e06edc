package com.qihoo.gamecenter.sdk.plugin.login;

/** One login attempt of a LoginSession: how it was started, with its request; source is where logins come from. */
public class LoginRecord {
	private static String source;
	public final boolean auto;
	public final Object request;
	public boolean success;

	public LoginRecord(boolean auto, Object request) {
		this.auto = auto;
		this.request = request;
	}

	public static void setSource(String value) {
		source = value;
	}

	public static String getSource() {
		return source;
	}
}
