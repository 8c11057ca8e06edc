/*
 * Stand-in for the SDK host's entry point (the program that loads the plugin): only the calls the
 * game makes. Screens open in ContainerActivity; calls without a screen go to the plugin's own
 * DispatcherImpl. After init the host shows the plugin's float menu (SettingsView) over the game
 * (attached hidden, then shown, so the menu asks the server for its config), and fades the icon
 * while it is idle; unless the game registered its own, the float menu's screenshot is a picture
 * of the game's window.
 */
package com.qihoo.gamecenter.sdk.buildin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.ActivityCallbackManager;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.SDKVersion;
import com.qihoo.gamecenter.sdk.plugin.task.floatwnd.MenuCallback;
import com.qihoo.gamecenter.sdk.plugin.task.floatwnd.MenuConfig;
import com.qihoo.gamecenter.sdk.plugin.task.floatwnd.SettingsView;
import com.qihoo.gamecenter.sdk.protocols.snapshot.SnapshotMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import java.util.ArrayList;
import java.util.Arrays;

public class Matrix {

	/** The manifest meta-data that holds the game's app key. */
	public static final String APP_KEY_META = "QHOPENSDK_APPKEY";

	/** The float menu shown after init; null once it is removed. */
	public static SettingsView floatWindow;

	public static void init(Activity activity, boolean isLandscape, IDispatcherCallback callback) {
		Intent launch = new Intent(activity.getIntent()).putExtra("screen_orientation", isLandscape)
				.putExtra("app_key", getAppKey(activity));
		if (!launch.hasExtra("float_menu_items")) {
			launch.putStringArrayListExtra("float_menu_items", new ArrayList<String>(Arrays.asList(MenuConfig.paramNames)));
		}
		FloatCallback menuCallback = new FloatCallback();
		floatWindow = menuCallback.view = new SettingsView(activity, launch, menuCallback);
		floatWindow.hide();
		floatWindow.attach2();
		floatWindow.show();
		if (SnapshotMgr.getSnapshot() == null) {
			SnapshotMgr.setSnapshot(listener -> listener.onSnapshot(snapshot(activity)));
		}
		if (callback != null) {
			callback.onFinished("{\"errno\":0}");
		}
	}

	public static void destroy(Activity activity) {
		if (floatWindow != null) {
			floatWindow.detach();
		}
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

	/** The game's window saved as a PNG in the cache; null when it could not be saved. */
	static String snapshot(Activity activity) {
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(activity.getCacheDir(), "snapshot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}

	/** The host's side of the float menu: the icon fades while idle. */
	static class FloatCallback implements MenuCallback {
		SettingsView view;

		public void onIdle() {
			view.setTransparent();
		}

		public void onActive() {
			view.setOpaque();
		}

		public void onDetach() {
			if (floatWindow == view) {
				floatWindow = null;
			}
		}
	}
}
