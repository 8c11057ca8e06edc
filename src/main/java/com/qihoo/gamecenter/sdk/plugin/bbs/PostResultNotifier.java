package com.qihoo.gamecenter.sdk.plugin.bbs;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.ToastUtils;

/**
 * Tells the user how a post went: code 0 posted, else failed. A failure also leaves a
 * notification whose tap opens the post page again (its intent with post_type "post_retry");
 * a later post that goes through removes it.
 */
public class PostResultNotifier {
	private static final String CHANNEL_ID = "bbs_post";
	/**
	 * One fixed id: a new failure replaces the earlier notification and a success cancels it.
	 */
	private static final int NOTIFY_ID = 1000;
	private final Activity activity;
	private final Intent intent;

	public PostResultNotifier(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public void show(int code, String message) {
		LogUtil.debug("Plugin.PostResultNotifier", "post result " + code);
		// The toast shows whatever the code.
		ToastUtils.show(activity, ScreenUtils.getMainHandler(), message, Toast.LENGTH_SHORT, Gravity.CENTER);
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		if (code == 0) {
			manager.cancel(NOTIFY_ID);
		} else {
			// Created on each failure; creating an existing channel again does no harm.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "论坛发帖", NotificationManager.IMPORTANCE_DEFAULT));
			// A copy, so the page's own intent keeps its extras.
			Intent retry = new Intent(intent).putExtra("post_type", "post_retry");
			// With FLAG_UPDATE_CURRENT the pending intent carries the latest retry extras; later
			// Android versions require a mutability flag.
			manager.notify(NOTIFY_ID, new Notification.Builder(activity, CHANNEL_ID).setSmallIcon(android.R.drawable.stat_notify_error)
					.setContentTitle(message).setContentText("点击重新发表").setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(activity, NOTIFY_ID, retry,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
		}
	}
}
