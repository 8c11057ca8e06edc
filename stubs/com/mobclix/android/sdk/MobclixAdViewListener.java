package com.mobclix.android.sdk;

/** Stand-in for the Mobclix SDK's banner listener. */
public interface MobclixAdViewListener {
	void onSuccessfulLoad(MobclixAdView view);
	void onAdClick(MobclixAdView view);
}
