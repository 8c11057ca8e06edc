package net.youmi.android.banner;

/** Stand-in for the YouMi SDK's banner listener. */
public interface AdViewLinstener {
	void onSwitchedAd(AdView adView);
	void onReceivedAd(AdView adView);
	void onFailedToReceivedAd(AdView adView);
}
