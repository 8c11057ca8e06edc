package cn.smartmad.ads.android;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the SmartMAD SDK's banner view. No network: the banner requests an ad by itself
 * once its listener is set and reports it received a moment later on the main looper; the banner
 * is a plain placeholder.
 */
public class SMAdBannerView extends TextView {

	private SMAdBannerListener listener;

	public SMAdBannerView(Context context) {
		super(context);
		setText("SmartMAD 广告");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF37474F);
		setGravity(Gravity.CENTER);
		float scale = getResources().getDisplayMetrics().density;
		setMinWidth((int) (320 * scale + 0.5f));
		setMinHeight((int) (50 * scale + 0.5f));
	}

	public static void setAdAnimationType(int type) {
	}

	public void setAdSpaceId(String id) {
	}

	public void setAdSize(int size) {
	}

	public void setSMAdBannerListener(SMAdBannerListener l) {
		listener = l;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				listener.onReceivedAd(SMAdBannerView.this);
			}
		}, 100);
	}
}
