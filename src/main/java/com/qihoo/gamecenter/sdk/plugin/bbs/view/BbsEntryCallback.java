package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import com.qihoo.gamecenter.sdk.plugin.bbs.BbsHttp;
import com.qihoo.gamecenter.sdk.plugin.utils.LogUtil;

import org.json.JSONObject;

/** The forum's answer to the user's entry; the page is already closed. */
class BbsEntryCallback implements BbsHttp.Listener {
	BbsEntryCallback(PostTopicView view) {
	}

	public void onResult(JSONObject data) {
		// Only logs whether the entry went through; the page is not touched.
		LogUtil.debug("Plugin.BbsEntryCallback", "entry " + (data != null));
	}
}
