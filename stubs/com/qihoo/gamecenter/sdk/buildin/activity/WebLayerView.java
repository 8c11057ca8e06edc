/*
 * Stand-in for the SDK host's web layer (function code 40, e.g. the experience-plan page of the
 * one-key login): a title and a WebView with the page the WEBVIEW_LAYER_EXTRA_* extras give.
 */
package com.qihoo.gamecenter.sdk.buildin.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WebLayerView extends LinearLayout {
	public WebLayerView(Activity activity, Intent intent) {
		super(activity);
		setOrientation(VERTICAL);
		TextView title = new TextView(activity);
		title.setText(intent.getStringExtra("WEBVIEW_LAYER_EXTRA_TITLE"));
		title.setTextSize(18);
		addView(title);
		WebView webView = new WebView(activity);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		String url = intent.getStringExtra("WEBVIEW_LAYER_EXTRA_URL");
		if (intent.getBooleanExtra("WEBVIEW_LAYER_EXTRA_LOAD_URLDATA", false)) {
			webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
		} else {
			webView.loadUrl(url);
		}
	}
}
