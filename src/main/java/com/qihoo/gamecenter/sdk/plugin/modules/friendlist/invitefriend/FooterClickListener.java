package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import android.view.View;

/** A tap on the list's footer loads the next page. */
class FooterClickListener implements View.OnClickListener {
	private final InviteRecommendFriendSubView view;

	FooterClickListener(InviteRecommendFriendSubView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// Once the end is reached, a tap on the footer does nothing.
		if (!view.endReached) {
			view.loadMore();
		}
	}
}
