package com.qihoo.gamecenter.sdk.plugin.task.floatwnd;

/**
 * Told by SettingsView when the float icon goes idle (menu closed, drag ended), becomes active
 * (touched, menu open, new message) and is removed.
 */
public interface MenuCallback {
	void onIdle();

	void onActive();

	void onDetach();
}
