package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 1 searches the contacts for the keyword in obj; message 2 hides the tip. */
class SearchHandler extends Handler {
	private final InviteContactsFriendSubView view;

	SearchHandler(InviteContactsFriendSubView view) {
		// Main looper: searches and tip hiding run on the UI thread even when sent from a worker.
		super(Looper.getMainLooper());
		this.view = view;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			InviteContactsFriendSubView.search(view, (String) msg.obj);
		} else if (msg.what == 2) {
			view.hideTip();
		}
	}
}
