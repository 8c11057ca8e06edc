package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import com.qihoo.gamecenter.sdk.plugin.bbs.BbsHttp;

import org.json.JSONObject;

/** The image is uploaded: the post goes out with its address; else the post failed. */
class UploadTaskListener implements BbsHttp.Listener {
	private final PostTopicView view;

	UploadTaskListener(PostTopicView view) {
		this.view = view;
	}

	public void onResult(JSONObject data) {
		// The upload failed: no post goes out, so the button is reset here.
		if (data == null) {
			PostTopicView.resetPostButton(view);
			PostTopicView.showPostFailedTips(view);
		} else {
			// A missing "url" posts an empty address.
			PostButtonClickListener.post(view, data.optString("url"));
		}
	}
}
