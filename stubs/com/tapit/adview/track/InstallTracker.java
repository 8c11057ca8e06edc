package com.tapit.adview.track;

import android.content.Context;

/** Stand-in for the Tapit SDK's install tracker: no network, the report is dropped. */
public class InstallTracker {

	private static final InstallTracker INSTANCE = new InstallTracker();

	public static InstallTracker getInstance() {
		return INSTANCE;
	}

	public void reportInstall(Context context, String offer) {
	}
}
