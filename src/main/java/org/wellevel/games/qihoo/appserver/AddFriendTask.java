package org.wellevel.games.qihoo.appserver;

import android.content.Context;

/**
 * After login, asks the relation server to make the user friends with the contacts who play the
 * game; the listener gets the raw JSON reply, or null.
 */
public class AddFriendTask {

	static final String URL_ADD_FRIEND = "http://relation.gamebox.360.cn/friend/addgamefriends?access_token=%s&notify=%s";

	public static void doAddFriendTask(Context context, String token, boolean notify, final AddFriendListener listener) {
		// notify is sent as a number: true gives notify=1, false notify=0.
		String url = String.format(URL_ADD_FRIEND, token, notify ? 1 : 0);
		// The listener is called on the UI thread.
		AppServerRequest.get(context, url, res -> listener.onAddFriendTaskResult(res));
	}
}
