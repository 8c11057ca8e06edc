package com.mobclix.android.sdk;

import android.app.Activity;

/** Stand-in for the Mobclix SDK's 320x50 banner view (see MobclixAdView). */
public class MobclixMMABannerXLAdView extends MobclixAdView {

	public MobclixMMABannerXLAdView(Activity activity) {
		super(activity);
		float scale = getResources().getDisplayMetrics().density;
		setMinWidth((int) (320 * scale + 0.5f));
		setMinHeight((int) (50 * scale + 0.5f));
	}
}
