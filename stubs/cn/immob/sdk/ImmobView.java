package cn.immob.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the immob (Limei) SDK's banner view. No network: the banner loads by itself once
 * its listener is set and reports it received a moment later on the main looper; the banner is a
 * plain placeholder.
 */
public class ImmobView extends TextView {

	private LMAdListener listener;

	public ImmobView(Activity activity, String adUnitId) {
		super(activity);
		setText("Limei 广告");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF37474F);
		setGravity(Gravity.CENTER);
		float scale = getResources().getDisplayMetrics().density;
		setMinWidth((int) (320 * scale + 0.5f));
		setMinHeight((int) (50 * scale + 0.5f));
	}

	public void setAdListener(LMAdListener l) {
		listener = l;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				listener.onAdReceived(ImmobView.this);
			}
		}, 100);
	}
}
