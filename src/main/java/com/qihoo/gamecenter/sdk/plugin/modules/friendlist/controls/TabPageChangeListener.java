package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls;

import android.support.v4.view.ViewPager;

/** Moves the indicator with the pages and reports the tab change to the view's listener. */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	private final ViewPagerTabView view;

	TabPageChangeListener(ViewPagerTabView view) {
		this.view = view;
	}

	public void onPageScrolled(int position, float offset, int offsetPixels) {
		if (view.indicator != null) {
			// Position plus offset, times the width: halfway from tab 1 to tab 2 at width 100
			// gives 150 px.
			view.indicator.setTranslationX((position + offset) * view.indicatorWidth);
		}
	}

	public void onPageSelected(int position) {
		if (view.callback != null) {
			// Below 0 means none selected yet, so the first selection, like reselecting the same
			// tab, gets no unselect call.
			if (view.selectedIndex >= 0 && view.selectedIndex != position) {
				view.callback.onTabUnselected(view.getTab(view.selectedIndex));
			}
			view.callback.onTabSelected(view.getTab(position));
		}
		// Updated even when no callback is set.
		view.selectedIndex = position;
	}

	public void onPageScrollStateChanged(int state) {
	}
}
