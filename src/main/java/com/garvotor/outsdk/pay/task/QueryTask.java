package com.garvotor.outsdk.pay.task;

import android.content.Context;
import android.os.AsyncTask;

import com.garvotor.outsdk.pay.PayManager;

import org.json.JSONObject;

/** Asks the pay server one action with the user id and token given to execute; hands the data to the callback. */
class QueryTask extends AsyncTask<Object, Void, JSONObject> {
	private final Context context;
	private final String action;
	TaskCallback callback;

	QueryTask(Context context, String action, TaskCallback callback) {
		// The application context is kept, so a running task does not hold on to an activity.
		this.context = context.getApplicationContext();
		this.action = action;
		this.callback = callback;
	}

	@Override protected JSONObject doInBackground(Object... params) {
		// A missing or non-string argument is sent as null.
		String qid = params.length > 0 && params[0] instanceof String ? (String) params[0] : null;
		String token = params.length > 1 && params[1] instanceof String ? (String) params[1] : null;
		JSONObject data = PayManager.request(context, action, "qid", qid, "token", token);
		// No answer, or one marked "failed", reaches the callback as null.
		return data == null || data.has("failed") ? null : data;
	}

	@Override protected void onPostExecute(JSONObject data) {
		// Runs on the main thread; with no callback the result is dropped.
		if (callback != null) {
			callback.onResult(data);
		}
	}
}
