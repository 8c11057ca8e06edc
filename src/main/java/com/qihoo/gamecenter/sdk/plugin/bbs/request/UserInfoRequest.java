package com.qihoo.gamecenter.sdk.plugin.bbs.request;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.plugin.bbs.BbsHttp;

import java.util.HashMap;

/** Asks the forum for the user's forum account. */
public class UserInfoRequest {
	private final Activity activity;

	public UserInfoRequest(Activity activity, Intent intent) {
		this.activity = activity;
	}

	public void send(BbsHttp.Listener listener) {
		// A GET with no params of its own; a fresh map, since send adds qid to it.
		BbsHttp.send(activity, "user_info.json", new HashMap<String, Object>(), false, listener);
	}
}
