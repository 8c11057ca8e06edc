package com.qihoo.gamecenter.sdk.plugin.bbs.request;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.plugin.bbs.BbsHttp;

import java.util.HashMap;

/** Tells the forum the user came in from the game. */
public class BbsEntryRequest {
	private final Activity activity;

	public BbsEntryRequest(Activity activity, Intent intent) {
		this.activity = activity;
	}

	public void send(BbsHttp.Listener listener) {
		// A GET with no params of its own; a fresh map, since send adds qid to it.
		BbsHttp.send(activity, "entry.json", new HashMap<String, Object>(), false, listener);
	}
}
