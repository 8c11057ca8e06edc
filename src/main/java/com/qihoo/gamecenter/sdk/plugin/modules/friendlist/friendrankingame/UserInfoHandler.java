package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.friendrankingame;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** On the UI thread: fills the card with the loaded profile (null: login expired), then shows it. */
class UserInfoHandler extends Handler {
	private final UserInfoView view;

	UserInfoHandler(UserInfoView view) {
		// Bound to the main looper, so messages from the request thread are handled on the UI
		// thread.
		super(Looper.getMainLooper());
		this.view = view;
	}

	public void handleMessage(Message msg) {
		// msg.obj may be null; onLoadFinished runs in either case.
		view.updateUserInfo((UserInfo) msg.obj);
		view.onLoadFinished();
	}
}
