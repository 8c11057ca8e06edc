package com.qihoo.gamecenter.paysdk.plugin.weibobind;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;

/**
 * The bind page's bridge ("WeboBindWebViewObj"): the page reports the bind result, which goes to
 * the host's execCallback, and the view closes.
 */
class WeiBoBindJsInterface {
	private final Activity activity;

	WeiBoBindJsInterface(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void onBindResult(final String result) {
		// The page calls this on a WebView background thread, so the callback and finish must run
		// on the UI thread. The activity must implement ActivityInitInterface.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				((ActivityInitInterface) activity).execCallback(result);
				activity.finish();
			}
		});
	}
}
