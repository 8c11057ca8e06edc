package com.mobclix.android.sdk;

/** Stand-in for the Mobclix SDK's banner listener. */
public interface MobclixAdViewListener {
	void onSuccessfulLoad(MobclixAdView view);
	void onFailedLoad(MobclixAdView view, int errorCode);
	boolean onOpenAllocationLoad(MobclixAdView view, int allocId);
	void onCustomAdTouchThrough(MobclixAdView view, String str);
	String keywords();
	String query();
	void onAdClick(MobclixAdView view);
}
