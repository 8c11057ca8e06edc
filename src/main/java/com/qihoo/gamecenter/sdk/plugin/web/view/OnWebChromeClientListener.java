package com.qihoo.gamecenter.sdk.plugin.web.view;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Gets the page's file-chooser requests from WebViewerChromeClient.
 */
public interface OnWebChromeClientListener {
	/**
	 * uploadMsg takes the chosen file's Uri, or null when nothing was chosen.
	 */
	void onOpenFileChooser(ValueCallback<Uri> uploadMsg);
}
