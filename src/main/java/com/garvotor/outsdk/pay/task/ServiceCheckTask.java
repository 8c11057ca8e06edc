package com.garvotor.outsdk.pay.task;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/** Counts the unread customer-service replies (data.count) of the user; execute(callback, args). */
public class ServiceCheckTask extends QueryTask {
	private final Intent intent;

	public ServiceCheckTask(Activity activity, Intent intent) {
		super(activity, "service", null);
		this.intent = intent;
	}

	@Override protected JSONObject doInBackground(Object... params) {
		// The callback comes from the first execute argument and must be a TaskCallback; it is set
		// before the request.
		callback = (TaskCallback) params[0];
		// The user id and token come from the intent, not from execute.
		return super.doInBackground(intent.getStringExtra("qihoo_user_id"), intent.getStringExtra("access_token"));
	}
}
