package com.qihoo.gamecenter.paysdk.plugin.api;

import org.json.JSONObject;

/** Receives the state of a login process (StatusCheckTask) on the UI thread. */
public interface StatusCallback {
	/**
	 * This runs on the UI thread, so it may touch views directly.
	 */
	void onStatusResult(JSONObject result);
}
