package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import android.view.View;

/** Toggles the tapped consent row (icon or label); the button saves both choices. */
class AuthClickListener implements View.OnClickListener {
	private final InviteFriendContactsAuthView view;

	AuthClickListener(InviteFriendContactsAuthView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// The icon and its label toggle the same flag; the icon is redrawn from the new value.
		if (v == view.accessCheckIcon || v == view.accessText) {
			view.accessAuthorized = !view.accessAuthorized;
			view.updateCheckIcon(view.accessCheckIcon, view.accessAuthorized);
		} else if (v == view.nameCheckIcon || v == view.nameText) {
			view.nameAuthorized = !view.nameAuthorized;
			view.updateCheckIcon(view.nameCheckIcon, view.nameAuthorized);
		} else if (v == view.authButton) {
			view.doAuth();
		}
	}
}
