package com.qihoo.gamecenter.sdk.plugin.bbs;

/** Whether the forum knows the user yet (set once the forum's user info was fetched). */
public class BbsState {
	/**
	 * One value for the whole process, false until a user query succeeds.
	 */
	private static boolean ready;

	public static boolean isReady() {
		return ready;
	}

	public static void setReady(boolean isReady) {
		ready = isReady;
	}
}
