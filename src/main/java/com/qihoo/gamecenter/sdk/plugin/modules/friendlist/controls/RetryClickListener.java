package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls;

import android.view.View;

/**
 * A tap on the retry view shows loading again and tells the view's retry listener.
 */
class RetryClickListener implements View.OnClickListener {
	private final OnlineGlobalLoadingView view;

	RetryClickListener(OnlineGlobalLoadingView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// Loading shows before the listener runs; with no listener the spinner stays.
		view.showLoading();
		if (view.retryCallback != null) {
			view.retryCallback.onRetry();
		}
	}
}
