package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls;

/** Told when a tab of ViewPagerTabView becomes the current page and when it stops being it. */
public interface TabSelectionListener {
	void onTabSelected(TabItem tab);

	/**
	 * Not called for the first selection or for reselecting the current tab.
	 */
	void onTabUnselected(TabItem tab);
}
