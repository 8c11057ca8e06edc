package com.qihoo.gamecenter.sdk.plugin.web.control;

/**
 * Told by NetApnChangeReceiver when the network is lost or becomes Wi-Fi or mobile.
 */
public interface NetChangeListener {
	/**
	 * Carries no details of the new network state.
	 */
	void onNetChanged();
}
