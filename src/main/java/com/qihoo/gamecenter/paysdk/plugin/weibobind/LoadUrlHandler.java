package com.qihoo.gamecenter.paysdk.plugin.weibobind;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.qihoo.gamecenter.plugin.common.web.WebViewUtil;

/**
 * Message 1 loads the bind page.
 */
class LoadUrlHandler extends Handler {
	private final WebView webView;
	private final String url;

	LoadUrlHandler(WebView webView, String url) {
		// The main looper is used because the WebView may only be used on the UI thread.
		super(Looper.getMainLooper());
		this.webView = webView;
		this.url = url;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only message 1 loads the page; other codes are ignored.
		if (msg.what == 1) {
			WebViewUtil.loadUrl(webView, url);
		}
	}
}
