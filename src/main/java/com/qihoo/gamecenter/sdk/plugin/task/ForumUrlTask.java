package com.qihoo.gamecenter.sdk.plugin.task;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.plugin.bbs.BbsHttp;

import java.util.HashMap;

/** Asks the forum server for the game's forum page: {"url", "rd", "target"}. */
public class ForumUrlTask {
	private final Activity activity;

	public ForumUrlTask(Activity activity) {
		this.activity = activity;
	}

	public void request(BbsHttp.Listener listener) {
		BbsHttp.send(activity, "forum_url.json", new HashMap<String, Object>(), false, listener);
	}
}
