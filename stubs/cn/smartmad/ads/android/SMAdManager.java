package cn.smartmad.ads.android;

import android.content.Context;

/** Stand-in for the SmartMAD SDK's global settings: the calls are taken and ignored. */
public class SMAdManager {

	public static void setDebuMode(boolean debug) {
	}

	public static void setApplicationId(Context context, String applicationId) {
	}

	public static void setAdRefreshInterval(int seconds) {
	}
}
