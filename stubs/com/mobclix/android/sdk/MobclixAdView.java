package com.mobclix.android.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mobclix SDK's banner view. No network: getAd reports a successful load to the
 * listeners a moment later on the main looper; the banner is a plain placeholder, a tap on it is
 * an ad click.
 */
public class MobclixAdView extends TextView {

	private final List<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();

	public MobclixAdView(Activity activity) {
		super(activity);
		setText("Mobclix 广告");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF37474F);
		setGravity(Gravity.CENTER);
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				for (MobclixAdViewListener l : listeners) l.onAdClick(MobclixAdView.this);
			}
		});
	}

	public void addMobclixAdViewListener(MobclixAdViewListener l) {
		listeners.add(l);
	}

	public void setRefreshTime(long time) {
	}

	public void getAd() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				for (MobclixAdViewListener l : listeners) l.onSuccessfulLoad(MobclixAdView.this);
			}
		}, 100);
	}
}
