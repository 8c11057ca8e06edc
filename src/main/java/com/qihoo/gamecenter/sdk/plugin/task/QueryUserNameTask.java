package com.qihoo.gamecenter.sdk.plugin.task;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.plugin.bbs.BbsHttp;

import java.util.HashMap;

/** Asks the forum server for the user's name: {"name", "suggest": names to offer when empty}. */
public class QueryUserNameTask {
	private final Activity activity;

	public QueryUserNameTask(Activity activity) {
		this.activity = activity;
	}

	public void start(BbsHttp.Listener listener) {
		BbsHttp.send(activity, "user_name.json", new HashMap<String, Object>(), false, listener);
	}
}
