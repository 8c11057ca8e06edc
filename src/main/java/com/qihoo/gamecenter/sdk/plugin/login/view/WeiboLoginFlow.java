package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.qihoo.gamecenter.paysdk.plugin.login.view.ManualLoginProgress;
import com.qihoo.gamecenter.sdk.plugin.session.LoginSession;
import com.qihoo.gamecenter.sdk.plugin.utils.ChannelUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The sdk login flow's controller for a Weibo account without a phone (extra "weibo_info", the
 * Weibo user as JSON): the bind page, then the Weibo login; a failure shows the page again.
 */
public class WeiboLoginFlow implements LoginCallback {
	final Activity activity;
	final LoginSession session;
	final ManualLoginProgress progress;
	final WeiboBindPhoneCheckDlg page;
	/** The last state a page reported, -1 before any. */
	public int state = -1;

	public WeiboLoginFlow(Activity activity, Intent intent) {
		this.activity = activity;
		session = new LoginSession(activity);
		FrameLayout root = new FrameLayout(activity);
		// Half-transparent black behind the centred page.
		root.setBackgroundColor(Color.parseColor("#80000000"));
		page = new WeiboBindPhoneCheckDlg(activity, ChannelUtils.getSkinName(intent), intent, this);
		progress = new ManualLoginProgress(activity, "");
		// The page gets the progress so it can show and dismiss it itself.
		page.setManualLoginProgress(progress);
		root.addView(page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Added after the page, so the progress draws over it and covers the whole screen.
		root.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Hidden until a page reports state 4.
		progress.hide();
		activity.setContentView(root);
		Map<String, String> params = new HashMap<String, String>();
		// Null when the extra is missing; the page gets the map as is.
		params.put("weibo_info", intent.getStringExtra("weibo_info"));
		page.show(params);
	}

	public LoginSession getLoginSession() {
		return session;
	}

	public void onStateChanged(int state, Object params) {
		this.state = state;
		if (state == 4) {
			progress.show("正在登录...");
		} else if (state == 2 || state == 12) {
			progress.hide();
			// 12 points the user to the phone login; 2 only says to try later.
			ScreenUtils.showTip(activity, 5, state == 12 ? "微博登录失败，请用手机号登录" : "微博登录失败，请稍后再试", false);
			// Shown again with null params, unlike the first show, which carried weibo_info.
			page.show(null);
		}
	}
}
