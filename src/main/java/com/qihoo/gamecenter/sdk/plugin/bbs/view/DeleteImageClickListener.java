package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import android.view.View;

/** "删除图片": the post goes without an image; the placeholder shows. */
class DeleteImageClickListener implements View.OnClickListener {
	private final PostTopicView view;

	DeleteImageClickListener(PostTopicView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// The path is cleared before redrawing, so the placeholder shows.
		PostTopicView.clearSnapPath(view);
		view.showSnapImage();
	}
}
