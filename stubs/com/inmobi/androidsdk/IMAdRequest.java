package com.inmobi.androidsdk;

/** Stand-in for the InMobi SDK's ad request. */
public class IMAdRequest {

	public enum ErrorCode {
		NO_FILL
	}

	public void setTestMode(boolean testMode) {
	}
}
