package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import com.qihoo.gamecenter.sdk.plugin.bbs.BbsHttp;
import com.qihoo.gamecenter.sdk.plugin.bbs.PostResultNotifier;

import org.json.JSONObject;

/** The post's answer: posted ends the page and drops the draft; failed keeps both for a retry. */
class PostTaskListener implements BbsHttp.Listener {
	private final PostTopicView view;

	PostTaskListener(PostTopicView view) {
		this.view = view;
	}

	public void onResult(JSONObject data) {
		// Reset first, on any answer.
		PostTopicView.resetPostButton(view);
		if (data == null) {
			PostTopicView.showPostFailedTips(view);
			return;
		}
		// Only a success starts the next 30 s interval.
		PostTopicView.lastPostTime = System.currentTimeMillis();
		PostTopicView.draft = null;
		// Code 0 also removes an earlier failure's notification.
		new PostResultNotifier(view.activity, view.intent).show(0, "发表成功");
		PostTopicView.exitPage(view);
	}
}
