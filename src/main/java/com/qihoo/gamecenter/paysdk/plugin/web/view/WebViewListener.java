package com.qihoo.gamecenter.paysdk.plugin.web.view;

/**
 * Told by WebViewer when its page has loaded or failed.
 */
public interface WebViewListener {
	void onPageFinished(String url);

	/**
	 * url is the failing URL as the WebView reports it.
	 */
	void onReceivedError(String url, String description);
}
