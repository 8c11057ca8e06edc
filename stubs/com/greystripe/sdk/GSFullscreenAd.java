package com.greystripe.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Greystripe SDK's full-screen ad. No network: fetch makes an ad ready a moment
 * later on the main looper and tells the listeners; display opens a plain placeholder dialog and
 * uses the ad up.
 */
public class GSFullscreenAd implements GSAd {

	private final Context context;
	private final List<GSAdListener> listeners = new ArrayList<GSAdListener>();
	private volatile boolean ready;

	public GSFullscreenAd(Context context, String appId) {
		this.context = context;
	}

	public void addListener(GSAdListener l) {
		listeners.add(l);
	}

	public void fetch() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				ready = true;
				for (GSAdListener l : listeners) l.onFetchedAd(GSFullscreenAd.this);
			}
		}, 100);
	}

	public boolean isAdReady() {
		return ready;
	}

	public void display() {
		ready = false;
		TextView view = new TextView(context);
		view.setText("Greystripe 广告");
		Dialog dialog = new Dialog(context);
		dialog.setContentView(view);
		dialog.show();
	}
}
