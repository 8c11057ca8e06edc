package com.jumptap.adtag;

/** Stand-in for the Jumptap SDK's widget settings: the settings are not used. */
public class JtAdWidgetSettings {
	public void setPublisherId(String id) {
	}

	public void setSpotId(String id) {
	}

	public void setSiteId(String id) {
	}

	public void setApplicationId(String id) {
	}

	public void setApplicationVersion(String version) {
	}

	public void setShouldSendLocation(boolean send) {
	}
}
