package com.garvotor.outsdk.pay.task;

import org.json.JSONObject;

/** Result of a query task: the answer's data, or null when the query failed. */
public interface TaskCallback {
	/**
	 * Called on the main thread from the task's onPostExecute.
	 */
	void onResult(JSONObject data);
}
