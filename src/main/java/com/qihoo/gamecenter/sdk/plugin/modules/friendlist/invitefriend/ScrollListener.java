package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import android.widget.AbsListView;

/** Loads the next page when the list is scrolled to its end. */
class ScrollListener implements AbsListView.OnScrollListener {
	private final InviteRecommendFriendSubView view;

	ScrollListener(InviteRecommendFriendSubView view, ContactsAdapter adapter) {
		this.view = view;
	}

	public void onScrollStateChanged(AbsListView list, int state) {
	}

	public void onScroll(AbsListView list, int first, int visible, int total) {
		// Fires once the last row is visible; an empty list or a reached end never loads more.
		if (visible > 0 && first + visible >= total && !view.endReached && view.mContacts.size() > 0) {
			view.loadMore();
		}
	}
}
