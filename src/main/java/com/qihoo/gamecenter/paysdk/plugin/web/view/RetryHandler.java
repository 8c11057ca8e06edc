package com.qihoo.gamecenter.paysdk.plugin.web.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0: check again whether the cookies are synced, then load.
 */
class RetryHandler extends Handler {
	private final WebViewer viewer;

	RetryHandler(WebViewer viewer) {
		// Bound to the main looper, so the WebView is only touched on the UI thread.
		super(Looper.getMainLooper());
		this.viewer = viewer;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored.
		if (msg.what == 0) {
			WebViewer.loadWhenCookieSynced(viewer);
		}
	}
}
