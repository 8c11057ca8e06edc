package com.garvotor.outsdk.component;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView of the plugin pages.
 */
public class WebViewEx extends WebView {
	/**
	 * Only the Context constructor exists, so this view cannot be inflated from XML.
	 */
	public WebViewEx(Context context) {
		super(context);
	}
}
