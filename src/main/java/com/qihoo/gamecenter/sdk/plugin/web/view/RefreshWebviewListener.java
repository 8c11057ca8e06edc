package com.qihoo.gamecenter.sdk.plugin.web.view;

/**
 * Told when the user taps refresh on the failed-page view.
 */
public interface RefreshWebviewListener {
	/**
	 * Called on the tap; reloading the page is left to the listener.
	 */
	void refreshWebview();
}
