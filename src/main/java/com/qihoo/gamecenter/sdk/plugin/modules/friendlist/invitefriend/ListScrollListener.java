package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import android.widget.AbsListView;

import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

/** Scrolling the contacts list puts the keyboard away. */
class ListScrollListener implements AbsListView.OnScrollListener {
	private final InviteContactsFriendSubView view;

	ListScrollListener(InviteContactsFriendSubView view) {
		this.view = view;
	}

	public void onScrollStateChanged(AbsListView list, int state) {
		// Any scroll start, touch or fling, hides the keyboard; reaching idle does nothing.
		if (state != SCROLL_STATE_IDLE) {
			ScreenUtils.hideSoftInput(view.activity);
		}
	}

	public void onScroll(AbsListView list, int first, int visible, int total) {
	}
}
