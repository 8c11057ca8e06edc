package com.qihoo.gamecenter.sdk.plugin.utils;

/** The session of the last login: its Q/T cookies ("Q=...; T=..."). */
public class AccountUtil {
	private static String qt;

	public static String getQt() {
		return qt;
	}

	public static void setQt(String value) {
		qt = value;
	}
}
