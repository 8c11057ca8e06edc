package com.qihoo.gamecenter.sdk.plugin.modules.friendlist;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls.OnlineLoadingView;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

/**
 * Builds the friend lists' shared parts with the ids the lists look up: 10000055 list, 10000056
 * tip, 10000021 loading overlay; footer 10000034 (tappable) with 10000030 loading and 10000033
 * "no more".
 */
public class FriendListViewFactory {

	/** A frame for a list: the tip and the loading overlay (drawn above what is added later). */
	public static View createContentFrame(Activity activity) {
		FrameLayout frame = new FrameLayout(activity);
		frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Both are added before any content, so their z translation keeps them on top: tip 2,
		// overlay 1.
		frame.addView(createTip(activity));
		frame.addView(createLoadingLayout(activity));
		return frame;
	}

	public static View createListView(Activity activity) {
		ListView list = new ListView(activity);
		// The lists find these views by id, so the numbers must stay as in the class note.
		list.setId(10000055);
		list.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// A transparent cache hint keeps the list from filling with a solid colour while it
		// scrolls.
		list.setCacheColorHint(Color.TRANSPARENT);
		return list;
	}

	/** A frame with the list and the tip. */
	public static View createListLayout(Activity activity) {
		FrameLayout frame = new FrameLayout(activity);
		frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		frame.addView(createListView(activity));
		// Added after the list, so the tip already draws above it; this frame has no loading
		// overlay.
		frame.addView(createTip(activity));
		return frame;
	}

	public static View createLoadingLayout(Activity activity) {
		OnlineLoadingView loading = new OnlineLoadingView(activity);
		loading.setId(10000021);
		loading.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Above siblings at z 0, below the tip at z 2.
		loading.setTranslationZ(1);
		return loading;
	}

	public static View createFooterView(Activity activity) {
		FrameLayout footer = new FrameLayout(activity);
		footer.setId(10000034);
		footer.setMinimumHeight(ScreenUtils.dip2px(activity, 44));
		// The footer starts hidden; the list shows it when needed.
		footer.setVisibility(View.GONE);
		footer.addView(text(activity, 10000030, "正在加载..."));
		android.widget.TextView noMore = text(activity, 10000033, "没有更多了");
		// At first only the loading text is visible.
		noMore.setVisibility(View.GONE);
		footer.addView(noMore);
		return footer;
	}

	private static View createTip(Activity activity) {
		android.widget.TextView tip = text(activity, 10000056, "");
		tip.setBackgroundColor(Color.parseColor("#cc333333"));
		tip.setTextColor(Color.WHITE);
		// Pixels, not dp, so the padding looks smaller on dense screens.
		tip.setPadding(20, 10, 20, 10);
		((FrameLayout.LayoutParams) tip.getLayoutParams()).gravity = Gravity.CENTER;
		tip.setTranslationZ(2);
		tip.setVisibility(View.GONE);
		return tip;
	}

	private static android.widget.TextView text(Activity activity, int id, String text) {
		android.widget.TextView view = new android.widget.TextView(activity);
		view.setId(id);
		view.setText(text);
		view.setTextColor(Color.parseColor("#666666"));
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return view;
	}
}
