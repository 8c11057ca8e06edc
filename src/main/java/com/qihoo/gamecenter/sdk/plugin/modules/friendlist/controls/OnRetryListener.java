package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls;

/**
 * Told when the user taps the network-error view of OnlineGlobalLoadingView.
 */
public interface OnRetryListener {
	/**
	 * Called on the UI thread, after the loading view is shown again.
	 */
	void onRetry();
}
