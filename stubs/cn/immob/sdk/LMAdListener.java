package cn.immob.sdk;

/** Stand-in for the immob (Limei) SDK's banner listener. */
public interface LMAdListener {
	void onAdReceived(ImmobView adView);
	void onFailedToReceiveAd(ImmobView adView, int errorCode);
	void onPresentScreen(ImmobView adView);
	void onLeaveApplication(ImmobView adView);
	void onDismissScreen(ImmobView adView);
}
