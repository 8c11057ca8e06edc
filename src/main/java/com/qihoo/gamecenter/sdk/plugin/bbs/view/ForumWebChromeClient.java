package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** A forum page asks for a file to upload: the picker opens with the page's request code. */
class ForumWebChromeClient extends WebChromeClient {
	private final BBSView view;

	ForumWebChromeClient(BBSView view) {
		this.view = view;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
		// Returning true promises the page an answer on this callback, null if the user cancels.
		view.setUploadMsg(callback);
		view.activity.startActivityForResult(params.createIntent(), view.fileChooserRequestCode);
		return true;
	}
}
