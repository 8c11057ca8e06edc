/*
 * Builds a full-screen overlay that starts hidden and centres a box holding a loading icon, a done
 * icon and a tip text. showLoading, and show which delegates to it, hides the done icon, spins the
 * loading icon and makes the overlay visible. showDone stops the spin and swaps in the done icon
 * without changing the overlay's own visibility. hide makes the overlay gone and clears the spin.
 * setViewTips, setTipText and setMessage all write the same tip text.
 */
package com.qihoo.gamecenter.paysdk.plugin.component;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;

public class ProgressView extends LinearLayout {
	private ImageView loadingIcon;
	private ImageView doneIcon;
	private TextView tipView;
	private ThemeHelper skin;
	
	/**
	 * The public constructor chains here first, so every instance is created through this plain
	 * super call.
	 */
	private ProgressView(Context context) {
		super(context);
	}
	
	public ProgressView(Context context, String title) {
		this(context);
		this.title = title;
		this.skin = ThemeHelper.from(context);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		// A clickable overlay consumes the touches that land on it, so views underneath do not
		// receive them while it is shown.
		setClickable(true);
		
		LinearLayout view = new LinearLayout(context);
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		
		view.setLayoutParams(lp);
		view.setGravity(Gravity.CENTER);
		view.setMinimumWidth(DensityUtil.dipToPx(context, 300));
		view.setMinimumHeight(DensityUtil.dipToPx(context, 90));
		
		skin.applySkin(view, -2080374720);
		addView(view);
		
		lp = new LinearLayout.LayoutParams(DensityUtil.dipToPx(context, 25),
				DensityUtil.dipToPx(context, 25));
		// Both icons get this same params object, so they share the 25dp square size and the 8dp
		// right margin.
		lp.rightMargin = DensityUtil.dipToPx(context, 8);
		
		loadingIcon = new ImageView(context);
		loadingIcon.setLayoutParams(lp);
		view.addView(loadingIcon);
		
		doneIcon = new ImageView(context);
		doneIcon.setLayoutParams(lp);
		view.addView(doneIcon);
		
		tipView = new TextView(context);
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipView.setLayoutParams(lp);
		tipView.setTextColor(Color.BLACK);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		view.addView(tipView);
	}
	
	/**
	 * INVISIBLE and GONE both count as not showing; only VISIBLE returns true.
	 */
	public final boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}
	
	private String title;
	
	public final void showLoading() {
		ImageView v = loadingIcon;
		doneIcon.setVisibility(GONE);
		loadingIcon.setVisibility(VISIBLE);
		skin.applySkin((View) v, 67108925);
		
		RotateAnimation anim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// The rotation repeats indefinitely. With a linear interpolator
		// and 1000 ms per turn, it spins at a steady 360 degrees per second until the animation is
		// cleared.
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(1000);
		anim.setInterpolator(new LinearInterpolator());
		// setAnimation attaches the rotation, and it starts on the first frame drawn; making the
		// overlay visible just below is what gets it drawn. Each call attaches a new animation in
		// place of the old one.
		v.setAnimation(anim);
		
		setVisibility(View.VISIBLE);
	}
	
	public final void hide() {
		setVisibility(View.GONE);
		// Clearing the animation after hiding stops the endless rotation; the next showLoading
		// attaches a fresh one.
		loadingIcon.clearAnimation();
	}
	
	public final void showDone() {
		// The overlay's visibility is left as it is, so calling this while the overlay is hidden
		// shows nothing until something makes it visible again.
		loadingIcon.clearAnimation();
		loadingIcon.setVisibility(View.GONE);
		
		doneIcon.setVisibility(View.VISIBLE);
		skin.applySkin((View) doneIcon, 67108932);
	}
	
	public void setViewTips(String tips) {
		tipView.setText(tips);
	}

	public final void show() {
		showLoading();
	}

	public void setTipText(String tips) {
		setViewTips(tips);
	}

	public void setMessage(String tips) {
		setViewTips(tips);
	}
}
