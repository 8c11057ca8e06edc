package com.smaato.soma;

/** Stand-in for the Smaato SDK's ad settings: the settings are not used. */
public class AdSettings {
	public void setPublisherId(int id) {
	}

	public void setAdspaceId(int id) {
	}

	public void setAdType(AdType type) {
	}
}
