/*
 * Handles WebView chrome events for one WebViewEx. The web view is made visible once loading
 * reaches 50 percent. File-chooser requests go to an OnWebChromeClientListener. Both setWebView
 * and setOnWebChromeClient are set from outside. onProgressChanged uses mWebView without a null
 * check, so setWebView has to come before loading starts.
 */
package com.qihoo.gamecenter.sdk.plugin.web.view;

import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garvotor.outsdk.component.WebViewEx;
import com.qihoo.gamecenter.sdk.plugin.utils.LogUtil;

/**
 * 网页管理Chrome监听
 */
public class WebViewerChromeClient extends WebChromeClient {

	private static final String TAG = "Plugin.Pay.WebViewerChromeClient";
	private OnWebChromeClientListener mOnWebChromeClient = null;
	private WebViewEx mWebView = null;

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		if (mOnWebChromeClient != null) {
			return false;
		}

		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		if (mOnWebChromeClient != null) {
			return false;
		}

		return super.onJsConfirm(view, url, message, result);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
			JsPromptResult result) {
		if (mOnWebChromeClient != null) {
			return false;
		}

		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress >= 50) {
			mWebView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		LogUtil.debug(TAG, "openFileChooser1 Entry!");
		if (mOnWebChromeClient != null) {
			mOnWebChromeClient.onOpenFileChooser(uploadMsg);
		} else {
			super.openFileChooser(uploadMsg, acceptType, capture);
		}
	}

	/**
	 * With no listener set, this form and the single-argument one return without using uploadMsg.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		LogUtil.debug(TAG, "openFileChooser2 Entry!");
		if (mOnWebChromeClient != null) {
			mOnWebChromeClient.onOpenFileChooser(uploadMsg);
		}
	}
	
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		LogUtil.debug(TAG, "openFileChooser3 Entry!");
		if (mOnWebChromeClient != null) {
			mOnWebChromeClient.onOpenFileChooser(uploadMsg);
		}
	}

	public void setOnWebChromeClient(OnWebChromeClientListener poc) {
		mOnWebChromeClient = poc;
	}

	public void setWebView(WebViewEx view) {
		mWebView = view;
	}
}
