package com.inmobi.androidsdk;

/** Stand-in for the InMobi SDK's interstitial listener. */
public interface IMAdInterstitialListener {
	void onShowAdScreen(IMAdInterstitial ad);
	void onLeaveApplication(IMAdInterstitial ad);
	void onDismissAdScreen(IMAdInterstitial ad);
	void onAdRequestLoaded(IMAdInterstitial ad);
	void onAdRequestFailed(IMAdInterstitial ad, IMAdRequest.ErrorCode code);
}
