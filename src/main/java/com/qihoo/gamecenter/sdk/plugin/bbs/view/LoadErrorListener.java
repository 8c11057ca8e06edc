package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import com.qihoo.gamecenter.sdk.plugin.web.view.RefreshWebviewListener;

/** Refresh on the load-error view: the forum is fetched again. */
class LoadErrorListener implements RefreshWebviewListener {
	private final BBSView view;

	LoadErrorListener(BBSView view) {
		this.view = view;
	}

	public void refreshWebview() {
		// The overlay shows again; ForumWebViewClient hides it when the load ends.
		view.progressView.show();
		view.loadForum();
	}
}
