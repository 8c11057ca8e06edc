package net.youmi.android;

import android.content.Context;

/** Stand-in for the YouMi SDK's manager: settings are ignored, no update check (no network). */
public class YoumiAdManager {

	private static final YoumiAdManager INSTANCE = new YoumiAdManager();

	public static YoumiAdManager getInstance(Context context) {
		return INSTANCE;
	}

	public void setEnableDebugLog(boolean enable) {
	}

	public void init(String appId, String appSecret, boolean testMode) {
	}

	public void checkAppUpdate() {
	}
}
