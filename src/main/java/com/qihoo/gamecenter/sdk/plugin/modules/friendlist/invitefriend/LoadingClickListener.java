package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls.OnlineLoadingListener;

/** Retry after a failed load: loads the recommendations afresh. */
class LoadingClickListener implements OnlineLoadingListener {
	private final InviteRecommendFriendSubView view;

	LoadingClickListener(InviteRecommendFriendSubView view) {
		this.view = view;
	}

	public void onRetry() {
		// false is passed, as on the screen's first load.
		view.loadFriends(false);
	}
}
