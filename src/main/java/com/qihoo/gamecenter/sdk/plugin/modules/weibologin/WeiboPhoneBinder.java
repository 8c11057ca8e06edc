package com.qihoo.gamecenter.sdk.plugin.modules.weibologin;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.qihoo.gamecenter.sdk.plugin.login.view.OneKeyBindListener;
import com.qihoo.gamecenter.sdk.plugin.utils.ChannelUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.UrlBuilder;

import java.util.Map;

import org.json.JSONObject;

/**
 * One-key bind: binds this phone's number to the Weibo user (WeiboAccount.bindPhone); the
 * listener gets the bound account name, or null, on the UI thread.
 */
public class WeiboPhoneBinder {
	private final Activity activity;
	private final Intent intent;

	public WeiboPhoneBinder(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public void bind(final WeiboLoginInfo info, final boolean retry, final OneKeyBindListener listener) {
		new Thread(() -> {
			String account = null;
			// Without login info no request is sent and the listener gets null.
			if (info != null) {
				Map<String, String> params = WeiboParamsBuilder.build(info);
				params.put("method", "WeiboAccount.bindPhone");
				params.put("phone", Utils.getLocalPhoneNumber(activity));
				try {
					// A null response or a bad body throws here and leaves account null.
					JSONObject json = new JSONObject(HttpServerAgentImpl.getInstance(activity).doGetHttpRespIgnoreLocal(
							UrlBuilder.buildUrl(params, ChannelUtils.getAppKey(intent), null), true));
					// Only errno 0 yields an account; a missing data object throws and also gives
					// null.
					account = json.optInt("errno", -1) == 0 ? json.getJSONObject("data").optString("account") : null;
				} catch (Exception e) {
				}
			}
			final String bound = account;
			// retry is handed back unchanged along with the result.
			activity.runOnUiThread(() -> listener.onBindResult(bound, retry));
		}).start();
	}
}
