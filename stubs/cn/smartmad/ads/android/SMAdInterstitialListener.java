package cn.smartmad.ads.android;

/** Stand-in for the SmartMAD SDK's interstitial listener. */
public interface SMAdInterstitialListener {
	void onAttachedToScreen(SMAdInterstitial ad);
	void onClickAd();
	void onDetachedFromScreen(SMAdInterstitial ad);
	void onFailedToReceiveAd(SMAdInterstitial ad, SMRequestEventCode code);
	void onLeaveApplication(SMAdInterstitial ad);
	void onReceiveAd(SMAdInterstitial ad);
}
