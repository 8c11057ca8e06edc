package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import android.content.DialogInterface;

/** The Wanyou prompt: the first button downloads or installs it (function code 68). */
class InstallDialogCallback implements DialogInterface.OnClickListener {
	private final InviteRecommendFriendSubView view;

	InstallDialogCallback(InviteRecommendFriendSubView view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button acts; the tab's own intent lends its orientation flag to the
		// download screen.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			InviteFriendView.startWanyouDownload(view.mContext, view.mIntent);
		}
	}
}
