package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls;

import android.view.View;

/** One tab of ViewPagerTabView: its label view in the strip and its page. */
public class TabItem {
	public View tabView;
	public View pageView;

	/**
	 * The adapter adds pageView only while it has no parent.
	 */
	public TabItem(View tabView, View pageView) {
		this.tabView = tabView;
		this.pageView = pageView;
	}
}
