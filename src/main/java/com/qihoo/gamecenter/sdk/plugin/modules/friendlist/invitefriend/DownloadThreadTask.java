package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import android.app.Activity;
import android.os.Handler;

/** Started on a worker thread: hands the opening of Wanyou back to the UI thread's handler. */
class DownloadThreadTask implements Runnable {
	private final Runnable open;
	private final Handler handler;

	DownloadThreadTask(Activity activity, Runnable open, Handler handler) {
		this.open = open;
		this.handler = handler;
	}

	/**
	 * Posting keeps the launch on the handler's thread even when run from a worker.
	 */
	public void run() {
		handler.post(open);
	}
}
