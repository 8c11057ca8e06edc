package cn.smartmad.ads.android;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Stand-in for the SmartMAD SDK's interstitial. No network: requestAd reports a received ad a
 * moment later on the main looper; show opens a plain placeholder dialog.
 */
public class SMAdInterstitial {

	private final Activity activity;
	private SMAdInterstitialListener listener;

	public SMAdInterstitial(Activity activity, String adSpaceId) {
		this.activity = activity;
	}

	public void setSMAdInterstitialListener(SMAdInterstitialListener l) {
		listener = l;
	}

	public void requestAd() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if (listener != null) listener.onReceiveAd(SMAdInterstitial.this);
			}
		}, 100);
	}

	public void show() {
		TextView view = new TextView(activity);
		view.setText("SmartMAD 广告");
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(view);
		dialog.show();
		if (listener != null) listener.onAttachedToScreen(this);
	}
}
