package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.friendrankingame;

/** Hands the loaded profile (from any thread) to the card's handler. */
class UserInfoRequestListener {
	private final UserInfoView view;

	UserInfoRequestListener(UserInfoView view) {
		this.view = view;
	}

	void onUserInfo(UserInfo info) {
		// Sent as message 1 with the profile as obj, so any thread may call this.
		view.handler.obtainMessage(1, info).sendToTarget();
	}
}
