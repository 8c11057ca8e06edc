package com.garvotor.outsdk.pay.peifu;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garvotor.outsdk.component.WebViewEx;
import com.garvotor.outsdk.pay.PayManager;

/** The compensation (peifu) page: the pay server's web page with a close button. */
public class WebPeiFu extends LinearLayout {
	public interface Callback {
		void onClose();
	}

	private WebView webView;

	public WebPeiFu(Activity activity, final Callback callback) {
		super(activity);
		setOrientation(VERTICAL);
		setBackgroundColor(0xffffffff);
		webView = new WebViewEx(activity);
		// Zero height with weight 1 gives the page all the space left above the close button.
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		Button close = new Button(activity);
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The callback must be non-null; it is used only when the button is clicked.
				callback.onClose();
			}
		});
		addView(close, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		webView.loadUrl(PayManager.PAY_URL + "peifu.html");
	}

	/** Goes back in the page's history; false when there is none. */
	public boolean handleBack() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * After release, handleBack returns false and a second release does nothing.
	 */
	public void release() {
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}
}
