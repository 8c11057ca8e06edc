package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import android.content.DialogInterface;

/** The contact's action dialog: the first button sends the SMS invite. */
class ContactMenuDialog implements DialogInterface.OnClickListener {
	private final InviteContactsFriendSubView view;
	private final InviteContact contact;

	ContactMenuDialog(InviteContactsFriendSubView view, InviteContact contact) {
		this.view = view;
		this.contact = contact;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed for every button; only the positive one sends the invite.
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			InviteContactsFriendSubView.invite(view, contact);
		}
	}
}
