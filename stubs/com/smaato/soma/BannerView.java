package com.smaato.soma;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Smaato SDK's banner view. No network: asyncLoadNewBanner reports a received
 * banner to the listeners a moment later on the main looper; the banner is a plain placeholder.
 */
public class BannerView extends TextView implements AdDownloaderInterface {

	private final List<AdListenerInterface> listeners = new ArrayList<AdListenerInterface>();
	private final AdSettings adSettings = new AdSettings();

	public BannerView(Context context) {
		super(context);
		setText("Smaato 广告");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF37474F);
		setGravity(Gravity.CENTER);
	}

	public void setScalingEnabled(boolean enabled) {
	}

	public void setAutoReloadFrequency(int seconds) {
	}

	public void setLocationUpdateEnabled(boolean enabled) {
	}

	public void addAdListener(AdListenerInterface l) {
		listeners.add(l);
	}

	public AdSettings getAdSettings() {
		return adSettings;
	}

	public void asyncLoadNewBanner() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				// receivedBanner is always null here; Smaato's SDK passes a received banner
				// object.
				for (AdListenerInterface l : listeners) l.onReceiveAd(BannerView.this, null);
			}
		}, 100);
	}
}
