package com.inmobi.androidsdk;

/** Stand-in for the InMobi SDK's ad request. */
public class IMAdRequest {

	public enum ErrorCode {
	}

	public void setTestMode(boolean testMode) {
	}
}
