package com.qihoo.gamecenter.paysdk.plugin.weibobind;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the pages of the bind flow inside the bind view.
 */
class WeiBoBindWebViewClient extends WebViewClient {
	WeiBoBindWebViewClient(WeiBoBindView view) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load every link itself instead of handing it to another
		// app.
		return false;
	}
}
