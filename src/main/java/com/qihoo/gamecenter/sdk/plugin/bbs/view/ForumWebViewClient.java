package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import com.qihoo.gamecenter.paysdk.plugin.web.view.WebViewListener;

/** The forum page loaded: the progress overlay goes; it failed: the load-error view shows. */
class ForumWebViewClient implements WebViewListener {
	private final BBSView view;

	ForumWebViewClient(BBSView view) {
		this.view = view;
	}

	public void onPageFinished(String url) {
		view.progressView.hide();
	}

	public void onReceivedError(String url, String description) {
		// The overlay is hidden first so it never stays over the error view.
		view.progressView.hide();
		view.webViewer.showLoadError(new LoadErrorListener(view));
	}
}
