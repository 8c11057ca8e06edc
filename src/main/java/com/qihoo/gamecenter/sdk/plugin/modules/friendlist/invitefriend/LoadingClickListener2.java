package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls.OnlineLoadingListener;

/** Retry after a failed contacts load: checks the consent again and searches. */
class LoadingClickListener2 implements OnlineLoadingListener {
	private final InviteContactsFriendSubView view;

	LoadingClickListener2(InviteContactsFriendSubView view) {
		this.view = view;
	}

	public void onRetry() {
		view.checkContactsPermission();
	}
}
