package com.qihoo.gamecenter.plugin.common.account;

import android.text.TextUtils;

/**
 * The signed-in user of the plugin: filled from the login answer, read by the screens. The Q and
 * T cookies are the ones the web pages get (see getCookies).
 */
public class CurrentUser {

	private static String sQid;
	private static String sUserName;
	private static String sUserPhone;
	private static String sCookieQ;
	private static String sCookieT;

	/**
	 * All five fields are replaced together; a null argument clears that field.
	 */
	public static synchronized void setUser(String qid, String userName, String phone, String q, String t) {
		sQid = qid;
		sUserName = userName;
		sUserPhone = phone;
		sCookieQ = q;
		sCookieT = t;
	}

	public static String getQid() {
		return sQid;
	}

	public static String getUserName() {
		return sUserName;
	}

	public static boolean hasUserName() {
		return !TextUtils.isEmpty(sUserName);
	}

	public static String getUserPhone() {
		return sUserPhone;
	}

	/**
	 * Changes only the phone; the qid and cookies stay.
	 */
	public static void setUserPhone(String phone) {
		sUserPhone = phone;
	}

	public static boolean isBindPhone() {
		return !TextUtils.isEmpty(sUserPhone);
	}

	/**
	 * Signed in means a non-empty qid. clearCookie does not change it.
	 */
	public static boolean isLogin() {
		return !TextUtils.isEmpty(sQid);
	}

	/** The session cookies as "Q=..." and "T=..." entries, empty when nobody is signed in. */
	public static synchronized String[] getCookies() {
		// Both cookies are needed; if either is missing, the pages get none.
		if (TextUtils.isEmpty(sCookieQ) || TextUtils.isEmpty(sCookieT)) {
			return new String[0];
		}
		return new String[] { "Q=" + sCookieQ, "T=" + sCookieT };
	}

	public static synchronized void clearCookie() {
		sCookieQ = null;
		sCookieT = null;
	}
}
