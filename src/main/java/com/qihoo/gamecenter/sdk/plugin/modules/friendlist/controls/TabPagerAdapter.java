package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** The pages of ViewPagerTabView: each tab's page view, kept for the life of the pager. */
class TabPagerAdapter extends PagerAdapter {
	private final ViewPagerTabView view;

	TabPagerAdapter(ViewPagerTabView view) {
		this.view = view;
	}

	public int getCount() {
		return view.tabs.size();
	}

	public Object instantiateItem(ViewGroup container, int position) {
		View page = view.getTab(position).pageView;
		// A page that already has a parent is not added again, since addView would throw.
		if (page.getParent() == null) {
			container.addView(page);
		}
		return page;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is removed but kept in its TabItem, so it can be added back later.
		container.removeView((View) object);
	}

	public boolean isViewFromObject(View v, Object object) {
		return v == object;
	}
}
