package com.qihoo.gamecenter.sdk.plugin.profile.view;

/** Gets the server's answer with the new "nick" once the nickname is set. */
public interface NickModifyCallback {
	/**
	 * json is the server's answer as received.
	 */
	void onNickModified(String json);
}
