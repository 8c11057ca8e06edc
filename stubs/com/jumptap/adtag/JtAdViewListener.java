package com.jumptap.adtag;

/** Stand-in for the Jumptap SDK's banner listener. */
public interface JtAdViewListener {
	void onAdError(JtAdView adView, int spotId, int error);
	void onBannerClicked(JtAdView adView, int spotId);
	void onBeginAdInteraction(JtAdView adView, int spotId);
	void onContract(JtAdView adView, int spotId);
	void onEndAdInteraction(JtAdView adView, int spotId);
	void onExpand(JtAdView adView, int spotId);
	void onFocusChange(JtAdView adView, int spotId, boolean hasFocus);
	void onHide(JtAdView adView, int spotId);
	void onInterstitialDismissed(JtAdView adView, int spotId);
	void onLaunchActivity(JtAdView adView, int spotId);
	void onNewAd(JtAdView adView, int spotId, String host);
	void onNoAdFound(JtAdView adView, int spotId);
	void onReturnFromActivity(JtAdView adView, int spotId);
}
