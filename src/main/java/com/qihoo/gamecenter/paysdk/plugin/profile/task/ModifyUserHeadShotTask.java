package com.qihoo.gamecenter.paysdk.plugin.profile.task;

import android.content.Intent;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/** Uploads the picture file of the extra "head_shot" in the background; the answer to the callback. */
public class ModifyUserHeadShotTask extends AsyncTask<Void, Void, String> {
	private final HeadShotApi api;
	private final String path;
	private final IDispatcherCallback callback;

	public ModifyUserHeadShotTask(HeadShotApi api, Intent intent, IDispatcherCallback callback) {
		this.api = api;
		// Read once, at construction. Without the extra, path is null, the File constructor
		// throws, and upload answers null.
		this.path = intent.getStringExtra("head_shot");
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Void... params) {
		return api.upload(path);
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread; result is null when the upload failed.
		callback.onFinished(result);
	}
}
