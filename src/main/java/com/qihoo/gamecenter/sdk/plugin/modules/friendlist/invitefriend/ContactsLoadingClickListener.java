package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls.OnlineLoadingListener;

/** Retry after a failed contacts load: checks the consent again and searches. */
class ContactsLoadingClickListener implements OnlineLoadingListener {
	private final InviteContactsFriendSubView view;

	ContactsLoadingClickListener(InviteContactsFriendSubView view) {
		this.view = view;
	}

	public void onRetry() {
		// Retry repeats the consent check first, the same path as opening the tab.
		view.checkContactsPermission();
	}
}
