package com.qihoo.gamecenter.sdk.plugin.bbs;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.plugin.utils.LogUtil2;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.ToastUtils;

/** Tells the user how a post went: code 0 posted, else failed. */
public class PostResultNotifier {
	private final Activity activity;

	public PostResultNotifier(Activity activity, Intent intent) {
		this.activity = activity;
	}

	public void show(int code, String message) {
		LogUtil2.debug("Plugin.PostResultNotifier", "post result " + code);
		ToastUtils.show(activity, ScreenUtils.getMainHandler(), message, Toast.LENGTH_SHORT, Gravity.CENTER);
	}
}
