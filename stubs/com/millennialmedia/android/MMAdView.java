package com.millennialmedia.android;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Map;

/**
 * Stand-in for the Millennial Media SDK's ad view (full-screen use). No network: fetch caches an
 * ad a moment later on the main looper and tells the listener; display opens a plain placeholder
 * dialog and uses the cached ad up.
 */
public class MMAdView {

	private final Activity activity;
	private BasicMMAdListener listener;
	private volatile boolean cached;

	public MMAdView(Activity activity, String apid, String adType, int refreshInterval, Map<String, String> metaValues) {
		this.activity = activity;
	}

	public void setListener(BasicMMAdListener l) {
		listener = l;
	}

	public void fetch() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				cached = true;
				if (listener != null) listener.MMAdCachingCompleted(MMAdView.this, true);
			}
		}, 100);
	}

	public boolean check() {
		return cached;
	}

	public boolean display() {
		if (!cached) return false;
		cached = false;
		TextView view = new TextView(activity);
		view.setText("Millennial 广告");
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(view);
		dialog.show();
		return true;
	}
}
