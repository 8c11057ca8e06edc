package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

/** Asks for the next page (posted when a page leaves the screen unfilled). */
class LoadMoreTask implements Runnable {
	private final InviteRecommendFriendSubView view;

	LoadMoreTask(InviteRecommendFriendSubView view) {
		this.view = view;
	}

	public void run() {
		// Calls loadMore directly, without the endReached check the listeners make.
		view.loadMore();
	}
}
