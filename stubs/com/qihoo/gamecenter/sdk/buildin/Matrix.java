/*
 * Stand-in for the SDK host's entry point (the program that loads the plugin): only the calls the
 * game makes. Screens open in ContainerActivity; calls without a screen go to the plugin's own
 * DispatcherImpl.
 */
package com.qihoo.gamecenter.sdk.buildin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.ActivityCallbackManager;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.SDKVersion;

public class Matrix {

	/** The manifest meta-data that holds the game's app key. */
	public static final String APP_KEY_META = "QHOPENSDK_APPKEY";

	public static void init(Activity activity, boolean isLandscape, IDispatcherCallback callback) {
		if (callback != null) {
			callback.onFinished("{\"errno\":0}");
		}
	}

	public static void destroy(Activity activity) {
	}

	public static String getAppKey(Context context) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return meta == null ? null : String.valueOf(meta.get(APP_KEY_META));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getVersion(Context context) {
		return SDKVersion.VERSION_NAME;
	}

	/** Opens the screen of the intent's function_code; its result goes to the callback. */
	public static void invokeActivity(Activity activity, Intent intent, IDispatcherCallback callback) {
		Intent start = new Intent(intent);
		start.setClass(activity, ContainerActivity.class);
		if (callback != null) {
			start.putExtra(ContainerActivity.EXTRA_CALLBACK_ID, ActivityCallbackManager.addCallback(callback));
		}
		activity.startActivity(start);
	}

	/** Runs a call without a screen (invite, contact search, score upload). */
	public static void execute(Activity activity, Intent intent, IDispatcherCallback callback) {
		ContainerActivity.dispatch(activity, 0, intent, callback);
	}
}
