package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import android.content.DialogInterface;

/** The friend-limit prompt: the first button downloads or installs Wanyou (function code 68). */
class FriendLimitDialogListener implements DialogInterface.OnClickListener {
	private final InviteContactsFriendSubView view;

	FriendLimitDialogListener(InviteContactsFriendSubView view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button acts; the tab's intent passes its screen orientation on to the
		// download.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			InviteFriendView.startWanyouDownload(view.activity, view.intent);
		}
	}
}
