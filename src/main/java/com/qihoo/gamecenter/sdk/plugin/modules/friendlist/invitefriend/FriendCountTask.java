package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

/** Reports the user's friend count and the allowed maximum to the tab's callback. */
class FriendCountTask implements Runnable {
	private final InviteRecommendFriendSubView view;
	private final int count;
	private final int max;

	FriendCountTask(InviteRecommendFriendSubView view, int count, int max) {
		this.view = view;
		this.count = count;
		this.max = max;
	}

	public void run() {
		// With no callback set the count is dropped; count and max are passed as given.
		if (view.mCallback != null) {
			view.mCallback.onFriendCount(count, max);
		}
	}
}
