package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

/** After the consent is saved, the contacts tab checks it again (and lists the contacts). */
class AuthCallback implements AuthDoneCallback {
	private final InviteContactsFriendSubView view;

	AuthCallback(InviteContactsFriendSubView view) {
		this.view = view;
	}

	public void onAuthDone() {
		// Runs the same check as first opening the tab, now with the consent saved.
		view.checkContactsPermission();
	}
}
