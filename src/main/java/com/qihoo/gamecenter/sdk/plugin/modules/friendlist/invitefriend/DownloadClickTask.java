package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

/** Opens the installed Wanyou app. */
class DownloadClickTask implements Runnable {
	private final Activity activity;

	/**
	 * The sub-view is accepted but not kept; only the activity is used.
	 */
	DownloadClickTask(InviteRecommendFriendSubView view, Activity activity) {
		this.activity = activity;
	}

	public void run() {
		ScreenUtils.launchWanyou(activity);
	}
}
