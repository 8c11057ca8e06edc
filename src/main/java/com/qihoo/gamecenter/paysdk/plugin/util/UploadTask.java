package com.qihoo.gamecenter.paysdk.plugin.util;

import android.app.Activity;
import android.os.Handler;

import com.qihoo.gamecenter.paysdk.plugin.profile.task.HeadShotApi;

/** Uploads a picked or taken picture as the head picture; the answer (JSON or null) goes to the handler as msg.obj. */
public class UploadTask implements Runnable {
	private final Activity activity;
	private final String file;
	private final Handler handler;

	public UploadTask(Activity activity, String file, Handler handler) {
		this.activity = activity;
		this.file = file;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The upload runs on whichever thread runs this task. The answer goes as message 0 and is
		// handled on the handler's own thread.
		handler.obtainMessage(0, new HeadShotApi(activity).upload(file)).sendToTarget();
	}
}
