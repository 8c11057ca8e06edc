package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.friendrankingame;

import android.graphics.Bitmap;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.FriendInfoLoader;

/** Shows a recent game's slot, with its icon over the placeholder when it could be fetched. */
class GameIconLoadListener implements FriendInfoLoader.Callback {
	GameIconLoadListener(UserInfoView view) {
	}

	public void onLoaded(FriendInfoLoader.Task task, Bitmap bitmap) {
		GameIconTask game = (GameIconTask) task;
		// A null icon means the game has no slot, so its result is dropped.
		if (game.icon != null) {
			// On a failed fetch the placeholder stays, but the slot is still shown.
			if (bitmap != null) {
				game.icon.setImageBitmap(bitmap);
			}
			game.icon.setVisibility(View.VISIBLE);
		}
	}
}
