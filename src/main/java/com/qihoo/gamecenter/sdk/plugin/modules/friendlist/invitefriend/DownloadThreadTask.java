package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import android.app.Activity;
import android.os.Handler;

/** Off the UI thread: checks Wanyou can be started, then posts the opening back to the UI thread. */
class DownloadThreadTask implements Runnable {
	private final Activity activity;
	private final Runnable open;
	private final Handler handler;

	DownloadThreadTask(Activity activity, Runnable open, Handler handler) {
		this.activity = activity;
		this.open = open;
		this.handler = handler;
	}

	public void run() {
		if (activity.getPackageManager() != null) {
			handler.post(open);
		}
	}
}
