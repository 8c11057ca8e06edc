/*
 * Builds a full-screen overlay whose centered panel holds a spinning icon and an
 * upload-in-progress text. ShowProfileDialog adds it over its content and toggles its visibility
 * around uploads. The panel, icon and text are built in code and themed through ThemeHelper, and
 * the constructor sets up the icon's rotation.
 */
package com.qihoo.gamecenter.paysdk.plugin.profile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;

public class UploadProgress extends RelativeLayout {
	private String tag;
	private ThemeHelper resources;

	public UploadProgress(Activity activity, String tag, Intent intent, int mode) {
		super(activity);
		this.resources = ThemeHelper.getInstance(activity);
		this.tag = tag;
		LinearLayout layout = new LinearLayout(activity);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = DensityUtil.dip2px(activity, 13f);
		// The panel wraps its content and is centered, so the rest of the overlay stays empty
		// around it.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.setLayoutParams(layoutParams);
		layout.setGravity(Gravity.CENTER);
		ImageView icon = new ImageView(activity);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 25f), DensityUtil.dip2px(activity, 25f));
		iconParams.leftMargin = DensityUtil.dip2px(activity, 20f);
		iconParams.rightMargin = DensityUtil.dip2px(activity, 8f);
		// The 13dp above and below the 25dp icon give the row a height of 25+13+13 = 51dp, before
		// any background padding.
		iconParams.topMargin = iconParams.bottomMargin = DensityUtil.dip2px(activity, 13f);
		icon.setLayoutParams(iconParams);
		layout.addView(icon);
		TextView text = new TextView(activity);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text.setLayoutParams(textParams);
		text.setTextColor(0xff4c4c4c);
		textParams.rightMargin = DensityUtil.dip2px(activity, 20f);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		text.setText(StringLookup.getString(StringIds.profile_upload_ongoing));
		layout.addView(text);
		this.resources.setBackground(layout, -2080374699);
		addView(layout);
		this.resources.setBackground(icon, 67108925);
		// The icon turns around its own center, one full turn per second.
		RotateAnimation animation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		// The spin runs until the view is hidden or the animation is cleared.
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(1000L);
		animation.setInterpolator(new LinearInterpolator());
		// setAnimation attaches the rotation without starting it at once; it begins when the icon
		// is next drawn, so an overlay that starts GONE begins spinning once shown.
		icon.setAnimation(animation);
		// Setting a click listener makes the overlay clickable, so while visible it takes taps
		// that would otherwise reach the dialog's buttons beneath.
		setOnClickListener(new ProgressClickListener(this));
	}

	/**
	 * Leaves the overlay empty: no panel, icon or animation.
	 */
	public UploadProgress(Context context) {
		super(context);
	}
}
