/*
 * Provides a full-screen translucent overlay that centers a ProgressView and blocks touches to
 * views beneath while it is visible. show sets the tip text and makes it visible, hide makes it
 * gone and hides the progress view, and a showing flag records which of them was called last; the
 * other public methods delegate to these or, like startProgress, skip the tip.
 */
package com.qihoo.gamecenter.paysdk.plugin.login.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.paysdk.plugin.component.ProgressView;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;

public class ManualLoginProgress extends RelativeLayout {
	
	private ProgressView progressView;
	private boolean showing;

	public ManualLoginProgress(Context ctx, String tips) {
		super(ctx);
		LayoutParams rlParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(rlParams);
		// An alpha of 80 out of 255 dims the screen behind to roughly a third.
		setBackgroundColor(Color.argb(80, 40, 40, 40));
		setGravity(Gravity.CENTER);
		// A clickable root consumes touches, so views under the overlay cannot be tapped while it
		// shows.
		setClickable(true);
		progressView = new ProgressView(ctx, tips);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil
				.dip2px(ctx, 320f), LayoutParams.WRAP_CONTENT);
		progressView.setLayoutParams(lp);
		addView(progressView);
		showing = false;
	}
	
	public final void show(String tips) {
		progressView.showLoading();
		progressView.setViewTips(tips);
		setVisibility(View.VISIBLE);
		showing = true;
	}
	/**
	 * Reports the flag set by show, startProgress and hide, not the view's actual visibility.
	 */
	public final boolean isShowing() {
		return showing;
	}
	public final void hide() {
		setVisibility(View.GONE);
		progressView.hide();
		showing = false;
	}

	/**
	 * Aliases for show and hide, with the same state changes.
	 */
	public final void showProgress(String tips) {
		show(tips);
	}

	public final void hideProgress() {
		hide();
	}

	public final void dismiss() {
		hide();
	}

	/** Shows the overlay without changing its tip. */
	public final void startProgress() {
		progressView.showLoading();
		setVisibility(View.VISIBLE);
		showing = true;
	}
}
