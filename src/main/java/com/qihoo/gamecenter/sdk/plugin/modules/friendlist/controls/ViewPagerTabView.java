/*
 * A vertical tab control: a 36dp row of equal-width tab views split by thin dividers, an indicator
 * one tab wide over a shadow, and a ViewPager holding the pages. The call order matters: addTab
 * for every tab, then setupViews once, then selectFirstTab. setupViews reads the tab list only
 * once and divides the screen width by the tab count, so no tabs throws ArithmeticException.
 * selectFirstTab uses the pager that setupViews creates. The adapter, page listener and tab click
 * listeners each receive this view and can reach its package-visible fields.
 */
package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewPagerTabView extends LinearLayout {

	
	/**
	 * Holds TabItem objects; a tab's position here is the index given to its click listener and
	 * used by getTab.
	 */
	List tabs = new ArrayList();
	ViewPager viewPager;
	View indicator;
	int indicatorWidth = 0;
	TabSelectionListener callback;
	/**
	 * -1 means no tab has been selected yet.
	 */
	int selectedIndex = -1;
	/**
	 * Created during field initialisation, before the constructor body runs, and attached to the
	 * pager only in setupViews.
	 */
	private PagerAdapter pagerAdapter = new TabPagerAdapter(this);
	private ViewPager.OnPageChangeListener pageChangeListener = new TabPageChangeListener(this);

	public ViewPagerTabView(Context context, int id, TabSelectionListener callback) {
		super(context);
		// A non-positive id leaves the view's id unset.
		if(id > 0) {
			setId(id);
		}
		setOrientation(VERTICAL);
		this.callback = callback;
	}

	public final TabItem getTab(int index) {
		// Throws IndexOutOfBoundsException for any index outside 0 to size-1.
		return (TabItem) this.tabs.get(index);
	}

	public final void setupViews() {
		setBackgroundColor(Color.WHITE);
		Context context = getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 36.0F)));
          
        Iterator iterator = this.tabs.iterator();
        while(iterator.hasNext()) {
        	TabItem tabItem = (TabItem)iterator.next();
        	// A divider goes before every tab except the first, so three tabs give tab, divider,
        	// tab, divider, tab.
        	if(layout.getChildCount() > 0) {
        		ImageView divider = new ImageView(context);
        		divider.setBackgroundColor(Color.parseColor("#cccccc"));
        		// The divider is 2 raw pixels wide, not dp, and inset 6dp at the top and bottom.
        		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2, LayoutParams.MATCH_PARENT);
        		params.topMargin = params.bottomMargin = ScreenUtils.dpToPx(context, 6.0F);
        		divider.setLayoutParams(params);
        		layout.addView(divider);
        	}
            View tabView = tabItem.tabView;
               
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        	// Weight 1 on every tab splits the remaining row width evenly once the dividers' 2 px
        	// each are taken.
        	params.weight = 1.0F;
            layout.addView(tabView, params);
        } 
        addView(layout);
		
        ResourceLoader resLoader = ResourceLoader.getInstance(getContext());
        LinearLayout tabIndicatorLayout = new LinearLayout(context);
        tabIndicatorLayout.setOrientation(LinearLayout.VERTICAL);
        tabIndicatorLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        
        ImageView indicatorImage = new ImageView(context);
        // The context must be an Activity or this cast fails; with a 1080 px display and 3 tabs
        // the width is 360, and integer division drops any remainder, so 7 tabs give 154.
        indicatorWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth() / tabs.size();
        indicatorImage.setLayoutParams(new LinearLayout.LayoutParams(indicatorWidth, LayoutParams.WRAP_CONTENT));
        indicatorImage.setImageDrawable(resLoader.getDrawable("tab_indicator.9.png", null));
        indicatorImage.setScaleType(ImageView.ScaleType.FIT_XY);
        indicator = indicatorImage;
        tabIndicatorLayout.addView(indicatorImage);
        
        ImageView shadowImage = new ImageView(context);
        shadowImage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 4.0F)));
        resLoader.loadBackground(shadowImage, "tab_indicator_shadow.9.png", null);
        tabIndicatorLayout.addView(shadowImage);
        addView(tabIndicatorLayout);

        viewPager = new ViewPager(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        viewPager.setLayoutParams(layoutParams);
        addView(viewPager);
        
        // The adapter and page listener are attached only after the pager is in the layout and all
        // tabs are known.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
	}

	public final void addTab(TabItem tab) {
		if (tab != null && (tab.tabView != null) && (tab.pageView != null)) {
			this.tabs.add(tab);
			// The index is read after the add, so it equals the tab's list position; rejected tabs
			// are never counted, so indices stay contiguous.
			int index = this.tabs.size() - 1;
			tab.tabView.setOnClickListener(new TabClickListener(this, index));
		}
	}

	public final void selectFirstTab() {
		// This needs setupViews to have run first; otherwise viewPager is null and this throws
		// NullPointerException.
		this.viewPager.setCurrentItem(0);
		if (this.callback != null) {
			// If tab 0 is already selected, the callback receives unselected and then selected for
			// that same tab.
			if (this.selectedIndex >= 0) {
				callback.onTabUnselected((TabItem)this.tabs.get(this.selectedIndex));
			}
			callback.onTabSelected((TabItem)this.tabs.get(0));
		}
		// The index is updated even when no callback is registered.
		this.selectedIndex = 0;
	}

	public void setCallback(TabSelectionListener callback) {
		this.callback = callback;
	}

}
