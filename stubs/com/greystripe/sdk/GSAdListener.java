package com.greystripe.sdk;

/** Stand-in for the Greystripe SDK's ad listener. */
public interface GSAdListener {
	void onAdClickthrough(GSAd ad);
	void onAdCollapse(GSAd ad);
	void onAdDismissal(GSAd ad);
	void onAdExpansion(GSAd ad);
	void onFailedToFetchAd(GSAd ad, GSAdErrorCode code);
	void onFetchedAd(GSAd ad);
}
