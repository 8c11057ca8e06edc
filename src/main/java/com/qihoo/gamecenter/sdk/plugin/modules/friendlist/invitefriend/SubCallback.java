package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

/** What an invite tab reports to the screen holding it. */
public interface SubCallback {
	void onLoginExpired(String msg);

	/**
	 * count is the current total, max the allowed limit.
	 */
	void onFriendCount(int count, int max);
}
