package com.tapit.adview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Tapit SDK's banner view base. No network: the banner loads by itself once its
 * download listener is set and reports the end of the download a moment later on the main looper;
 * the banner is a plain placeholder.
 */
public class AdViewCore extends TextView {

	public interface OnAdDownload {
		void begin(AdViewCore adView);
		void end(AdViewCore adView);
		void error(AdViewCore adView, String reason);
		void clicked(AdViewCore adView);
		void willPresentFullScreen(AdViewCore adView);
		void didPresentFullScreen(AdViewCore adView);
		void willDismissFullScreen(AdViewCore adView);
		void willLeaveApplication(AdViewCore adView);
	}

	private OnAdDownload onAdDownload;

	public AdViewCore(Context context) {
		super(context);
		setText("Tapit 广告");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF37474F);
		setGravity(Gravity.CENTER);
	}

	public void setOnAdDownload(OnAdDownload l) {
		onAdDownload = l;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				onAdDownload.begin(AdViewCore.this);
				onAdDownload.end(AdViewCore.this);
			}
		}, 100);
	}
}
