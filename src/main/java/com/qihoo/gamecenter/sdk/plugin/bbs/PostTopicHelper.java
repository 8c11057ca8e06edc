package com.qihoo.gamecenter.sdk.plugin.bbs;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Posts a topic (with the uploaded image's address, if any); the listener gets the answer. */
public class PostTopicHelper {
	/**
	 * Set this before post; the answer goes to it.
	 */
	public BbsHttp.Listener listener;
	private final Activity activity;

	public PostTopicHelper(Activity activity, Intent intent) {
		this.activity = activity;
	}

	public void post(String userName, String title, String content, String imageUrl) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_name", userName);
		params.put("title", title);
		params.put("content", content);
		// Without an image an empty string goes, so the form always has the key.
		params.put("image", imageUrl == null ? "" : imageUrl);
		BbsHttp.send(activity, "post.json", params, true, listener);
	}
}
