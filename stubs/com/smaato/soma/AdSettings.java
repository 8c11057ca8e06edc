package com.smaato.soma;

/** Stand-in for the Smaato SDK's ad settings: it only keeps the values. */
public class AdSettings {

	int publisherId, adspaceId;
	AdType adType;

	public void setPublisherId(int id) {
		publisherId = id;
	}

	public void setAdspaceId(int id) {
		adspaceId = id;
	}

	public void setAdType(AdType type) {
		adType = type;
	}
}
