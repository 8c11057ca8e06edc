package org.wellevel.games.qihoo.appserver;

public interface AddFriendListener {
	/**
	 * res is the raw JSON reply, or null when the request failed.
	 */
	void onAddFriendTaskResult(String res);
}
