package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import android.view.View;

/** Closes the image options. */
class CancelClickListener implements View.OnClickListener {
	private final PostTopicView view;

	CancelClickListener(PostTopicView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// Only hides the options; the picked image stays.
		view.imageOptionsOverlay.setVisibility(View.GONE);
	}
}
