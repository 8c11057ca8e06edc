package com.qihoo.gamecenter.paysdk.plugin.feedback.view;

import android.view.View;

/**
 * The title bar's back area closes the page.
 */
class BackClickListener implements View.OnClickListener {
	private final FeedBackView view;

	BackClickListener(FeedBackView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// This finishes the whole activity, not only the feedback view.
		view.activity.finish();
	}
}
