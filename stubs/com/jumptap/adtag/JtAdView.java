package com.jumptap.adtag;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jumptap.adtag.utils.JtException;

/**
 * Stand-in for the Jumptap SDK's banner view. No network: refreshAd reports a new ad to the
 * listener a moment later on the main looper; the banner is a plain placeholder, a tap on it is a
 * banner click.
 */
public class JtAdView extends TextView {

	private JtAdViewListener listener;

	public JtAdView(Context context, JtAdWidgetSettings settings) throws JtException {
		super(context);
		setText("Jumptap 广告");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF37474F);
		setGravity(Gravity.CENTER);
		float scale = getResources().getDisplayMetrics().density;
		setMinWidth((int) (320 * scale + 0.5f));
		setMinHeight((int) (50 * scale + 0.5f));
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null) listener.onBannerClicked(JtAdView.this, 0);
			}
		});
	}

	public void setAdViewListener(JtAdViewListener l) {
		listener = l;
	}

	public void refreshAd() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if (listener != null) listener.onNewAd(JtAdView.this, 0, "localhost");
			}
		}, 100);
	}
}
