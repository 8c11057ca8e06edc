package com.inmobi.androidsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Stand-in for the InMobi SDK's interstitial. No network: loadNewAd becomes READY a moment later
 * on the main looper and tells the listener; show opens a plain placeholder dialog.
 */
public class IMAdInterstitial {

	public enum State {
		INIT, LOADING, READY
	}

	private final Activity activity;
	private IMAdInterstitialListener listener;
	private volatile State state = State.INIT;

	public IMAdInterstitial(Activity activity, String appId) {
		this.activity = activity;
	}

	public void setIMAdInterstitialListener(IMAdInterstitialListener l) {
		listener = l;
	}

	public State getState() {
		return state;
	}

	public void loadNewAd(IMAdRequest request) {
		state = State.LOADING;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				state = State.READY;
				if (listener != null) listener.onAdRequestLoaded(IMAdInterstitial.this);
			}
		}, 100);
	}

	public void show() {
		state = State.INIT;
		TextView view = new TextView(activity);
		view.setText("InMobi 广告");
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(view);
		dialog.show();
		if (listener != null) listener.onShowAdScreen(this);
	}
}
