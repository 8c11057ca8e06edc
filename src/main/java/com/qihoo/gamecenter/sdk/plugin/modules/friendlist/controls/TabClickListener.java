package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls;

import android.view.View;

/** A tap on a tab label turns the pager to that tab's page. */
class TabClickListener implements View.OnClickListener {
	private final ViewPagerTabView view;
	private final int index;

	TabClickListener(ViewPagerTabView view, int index) {
		this.view = view;
		this.index = index;
	}

	public void onClick(View v) {
		// A tap before a pager is attached does nothing.
		if (view.viewPager != null) {
			view.viewPager.setCurrentItem(index);
		}
	}
}
