package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.friendrankingame;

import android.content.DialogInterface;

import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend.InviteFriendView;

/** The prompt's first button downloads or installs Wanyou (function code 68). */
class DownloadWanyouListener implements DialogInterface.OnClickListener {
	private final UserInfoView view;

	DownloadWanyouListener(UserInfoView view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button acts; any other just closes the prompt.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			InviteFriendView.startWanyouDownload(view.context, view.intent);
		}
	}
}
