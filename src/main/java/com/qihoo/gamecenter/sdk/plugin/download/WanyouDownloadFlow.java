package com.qihoo.gamecenter.sdk.plugin.download;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

/**
 * Function code 68: on mobile data FlowWarningDlgView asks first, else DownloadDlgActivity starts
 * at once. When the download page ends, the host page ends too.
 */
public class WanyouDownloadFlow {
	private final Activity activity;

	public WanyouDownloadFlow(Activity activity, Intent intent) {
		this.activity = activity;
		// Per the class note, network types from 2 up count as mobile data and get the warning
		// page first.
		if (ScreenUtils.getNetworkType(activity) >= 2) {
			activity.setContentView(new FlowWarningDlgView(activity, intent));
		} else {
			intent.setClassName(activity.getApplicationContext(), DownloadDlgActivity.class.getName());
			// The class name's hash kept to its low 16 bits, so the request code lies in 0..65535
			// and is never negative.
			activity.startActivityForResult(intent, DownloadDlgActivity.class.getName().hashCode() & 65535);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request or result code finishes the host.
		activity.finish();
	}
}
