package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.friendrankingame;

import android.widget.ImageView;

import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.FriendInfoLoader;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.FriendListConstants;

/** The icon of one recent game for its slot on the card (null for games past the fourth). */
class GameIconTask implements FriendInfoLoader.Task {
	final ImageView icon;
	final String gameId;

	GameIconTask(ImageView icon, String gameId) {
		this.icon = icon;
		this.gameId = gameId;
	}

	public String getUrl() {
		// The id goes into the address as is, e.g. gameid=123; a null id gives gameid=null.
		return String.format(FriendListConstants.URL_GAME_ICON, gameId);
	}
}
