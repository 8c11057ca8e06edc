package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the MoPub SDK's banner view. No network: loadAd reports a loaded banner to the
 * listener a moment later on the main looper; the banner is a plain placeholder, a tap on it is a
 * banner click.
 */
public class MoPubView extends TextView {

	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);
		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
		void onBannerExpanded(MoPubView banner);
		void onBannerCollapsed(MoPubView banner);
		void onBannerClicked(MoPubView banner);
	}

	private BannerAdListener listener;

	public MoPubView(Context context) {
		super(context);
		setText("MoPub 广告");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF37474F);
		setGravity(Gravity.CENTER);
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null) listener.onBannerClicked(MoPubView.this);
			}
		});
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Ignored here, unlike MoPub, where false stops the banner's timed refreshes.
	 */
	public void setAutorefreshEnabled(boolean enabled) {
	}

	public void setBannerAdListener(BannerAdListener l) {
		listener = l;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if (listener != null) listener.onBannerLoaded(MoPubView.this);
			}
		}, 100);
	}
}
