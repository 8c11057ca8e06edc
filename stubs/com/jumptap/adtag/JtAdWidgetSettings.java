package com.jumptap.adtag;

/** Stand-in for the Jumptap SDK's widget settings: it only keeps the values. */
public class JtAdWidgetSettings {

	String publisherId, spotId, siteId, applicationId, applicationVersion;
	boolean sendLocation;

	public void setPublisherId(String id) {
		publisherId = id;
	}

	public void setSpotId(String id) {
		spotId = id;
	}

	public void setSiteId(String id) {
		siteId = id;
	}

	public void setApplicationId(String id) {
		applicationId = id;
	}

	public void setApplicationVersion(String version) {
		applicationVersion = version;
	}

	public void setShouldSendLocation(boolean send) {
		sendLocation = send;
	}
}
