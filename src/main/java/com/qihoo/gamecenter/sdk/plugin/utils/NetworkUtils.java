package com.qihoo.gamecenter.sdk.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * The Wi-Fi and mobile-data switches of the failed-page view. Apps cannot switch mobile data
 * themselves, so that switch opens the system's network settings.
 */
public class NetworkUtils {

	public static boolean isWifiEnabled(Context ctx) {
		WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm != null && wm.isWifiEnabled();
	}

	public static void openWifi(Context ctx) {
		setWifi(ctx, true);
	}

	public static void closeWifi(Context ctx) {
		setWifi(ctx, false);
	}

	private static void setWifi(Context ctx, boolean on) {
		WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			wm.setWifiEnabled(on);
		}
	}

	public static boolean isMobileNetworkEnabled(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return info != null && info.isConnected();
	}

	public static void openMobileNetwork(Context ctx) {
		ctx.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static void closeMobileNetwork(Context ctx) {
		openMobileNetwork(ctx);
	}
}
