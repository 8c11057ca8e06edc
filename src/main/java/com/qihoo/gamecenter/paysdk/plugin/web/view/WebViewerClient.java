package com.qihoo.gamecenter.paysdk.plugin.web.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Passes the page's end and errors to the WebViewer's listener.
 */
class WebViewerClient extends WebViewClient {
	private final WebViewer viewer;

	WebViewerClient(WebViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The listener is read at each event, so a listener set after loading starts still hears
		// the end. Null means nobody listens.
		if (viewer.clientListener != null) {
			viewer.clientListener.onPageFinished(url);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (viewer.clientListener != null) {
			viewer.clientListener.onReceivedError(failingUrl, description);
		}
	}
}
