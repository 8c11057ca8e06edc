package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 1: the server has no more friends, so the list loses its footer. */
class RecommendHandler extends Handler {
	private final InviteRecommendFriendSubView view;

	RecommendHandler(InviteRecommendFriendSubView view) {
		// Bound to the main looper, so the footer is removed on the UI thread whichever thread
		// sends.
		super(Looper.getMainLooper());
		this.view = view;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			view.removeFooter();
		}
	}
}
