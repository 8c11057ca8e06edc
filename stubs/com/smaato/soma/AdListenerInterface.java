package com.smaato.soma;

/** Stand-in for the Smaato SDK's banner listener. */
public interface AdListenerInterface {
	void onReceiveAd(AdDownloaderInterface adSpace, ReceivedBannerInterface receivedBanner);
}
