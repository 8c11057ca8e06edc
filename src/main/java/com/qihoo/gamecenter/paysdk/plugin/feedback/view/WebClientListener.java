package com.qihoo.gamecenter.paysdk.plugin.feedback.view;

import com.qihoo.gamecenter.paysdk.plugin.web.view.WebViewListener;

/**
 * Takes the loading overlay away once the page has loaded or failed.
 */
class WebClientListener implements WebViewListener {
	private final FeedBackView view;

	WebClientListener(FeedBackView view) {
		this.view = view;
	}

	public void onPageFinished(String url) {
		view.progressView.hide();
	}

	public void onReceivedError(String url, String description) {
		// An error hides the overlay too, so a failed load does not leave it showing.
		view.progressView.hide();
	}
}
