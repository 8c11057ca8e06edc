package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import com.qihoo.gamecenter.sdk.plugin.bbs.BbsHttp;

import org.json.JSONObject;

/** The forum page's address came (or not: then the load-error view shows). */
class ForumUrlCallback implements BbsHttp.Listener {
	private final BBSView view;

	ForumUrlCallback(BBSView view) {
		this.view = view;
	}

	public void onResult(JSONObject data) {
		if (data == null) {
			// On failure every optString below gives "", and the load-error view shows.
			data = new JSONObject();
		}
		BBSView.loadForumPage(view, data.optString("url"), data.optString("rd"), data.optString("target"));
	}
}
