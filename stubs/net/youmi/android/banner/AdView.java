package net.youmi.android.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the YouMi SDK's banner view. No network: the banner loads by itself once its
 * listener is set and reports it received a moment later on the main looper; the banner is a
 * plain placeholder.
 */
public class AdView extends TextView {

	private AdViewLinstener listener;

	public AdView(Context context, AdSize size) {
		super(context);
		setText("YouMi 广告");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF37474F);
		setGravity(Gravity.CENTER);
	}

	public void setAdListener(AdViewLinstener l) {
		listener = l;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				listener.onReceivedAd(AdView.this);
			}
		}, 100);
	}
}
