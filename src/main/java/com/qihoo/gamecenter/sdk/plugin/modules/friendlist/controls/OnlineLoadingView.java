package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

/**
 * The friend lists' loading overlay: a spinner while loading, a "网络不给力" retry view on failure.
 * init() builds the children that OnlineGlobalLoadingView finds by id.
 */
public class OnlineLoadingView extends OnlineGlobalLoadingView {

	public OnlineLoadingView(Context context) {
		super(context);
	}

	public final void init() {
		Context ctx = getContext();
		GlobalLoadingProgressView progress = new GlobalLoadingProgressView(ctx);
		// These ids are what bindViews looks up; changing one breaks the lookup.
		progress.setId(20000024);
		addView(progress, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout retry = new LinearLayout(ctx);
		retry.setId(20000025);
		retry.setOrientation(LinearLayout.VERTICAL);
		retry.setGravity(Gravity.CENTER);
		// The retry view starts hidden, so the spinner shows first.
		retry.setVisibility(View.GONE);
		ImageView image = new ImageView(ctx);
		image.setId(20000026);
		retry.addView(image, ScreenUtils.dip2px(ctx, 64), ScreenUtils.dip2px(ctx, 64));
		TextView text = new TextView(ctx);
		text.setId(20000027);
		text.setTextColor(Color.parseColor("#666666"));
		text.setGravity(Gravity.CENTER);
		retry.addView(text, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(retry, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Must come last, after every child with an id has been added.
		bindViews();
	}

	public final void showFailed() {
		// showFailed, dismiss and hideLoading only forward to the base class.
		showNetworkError();
	}

	public final void dismiss() {
		hide();
	}

	public final void hideLoading() {
		hide();
	}
}
