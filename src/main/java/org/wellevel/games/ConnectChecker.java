package org.wellevel.games;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.wellevel.games.qihoo.Qihoo360;

/**
 * Network check for the social bridge, which native code calls without a context: it uses the
 * activity that Qihoo360.init stored.
 */
public class ConnectChecker {

	public static boolean isInternetWorking() {
		// Relies on Qihoo360.init having stored the activity; without it this call fails.
		ConnectivityManager connManager = (ConnectivityManager) Qihoo360.mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		// No active network gives null, reported as not working.
		return info != null && info.isAvailable();
	}
}
