package com.qihoo.gamecenter.sdk.plugin.task.floatwnd;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * The answer of a function a menu item started: closing the icon (67) removes the float window.
 */
class FunctionCallback implements IDispatcherCallback {
	private final SettingsView view;
	private final int functionCode;

	FunctionCallback(SettingsView view, int functionCode) {
		this.view = view;
		this.functionCode = functionCode;
	}

	public void onFinished(String data) {
		if (functionCode == 67) {
			view.detach();
		}
	}
}
