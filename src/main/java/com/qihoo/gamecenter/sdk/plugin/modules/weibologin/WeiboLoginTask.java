package com.qihoo.gamecenter.sdk.plugin.modules.weibologin;

import android.app.Activity;

import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.plugin.login.view.WeiboLoginResultListener;
import com.qihoo.gamecenter.sdk.plugin.session.LoginSession;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.UrlBuilder;

import java.util.Map;

import org.json.JSONObject;

/** Logs the bound account in with its Weibo user (WeiboAccount.login); the answer goes to the UI thread. */
public class WeiboLoginTask implements Runnable {
	private final Activity activity;
	private final WeiboLoginRequest request;
	private final WeiboLoginResultListener listener;

	/**
	 * The session is accepted but not kept.
	 */
	public WeiboLoginTask(Activity activity, LoginSession session, WeiboLoginRequest request, WeiboLoginResultListener listener) {
		this.activity = activity;
		this.request = request;
		this.listener = listener;
	}

	public void run() {
		Map<String, String> params = WeiboParamsBuilder.build(request.weiboInfo);
		// The Weibo uid and token come first; method and account are added to the same map.
		params.put("method", "WeiboAccount.login");
		params.put("account", request.account);
		String res = HttpServerAgentImpl.getInstance(activity)
				.doGetHttpRespIgnoreLocal(UrlBuilder.buildUrl(params, ScreenUtils.getAppKey(activity), null), true);
		JSONObject json = null;
		try {
			// A network failure or an unparsable body reaches the listener as null.
			json = res == null ? null : new JSONObject(res);
		} catch (Exception e) {
		}
		final JSONObject answer = json;
		// The listener always runs on the UI thread, on failure too.
		activity.runOnUiThread(() -> listener.onResult(answer));
	}
}
