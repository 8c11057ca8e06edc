package com.qihoo.gamecenter.sdk.plugin.bbs;

import android.content.Context;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.UrlBuilder;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The forum server's requests: one runs in the background through the HTTP helper, with the
 * user's qid and the app key, and its answer's "data" (null unless errno is 0) goes to the
 * listener on the main thread.
 */
public class BbsHttp {
	/**
	 * The request name is appended: "post.json" gives BASE_URL + "post.json".
	 */
	public static final String BASE_URL = "http://bbs.example/api/";

	public interface Listener {
		void onResult(JSONObject data);
	}

	/** GET of the named request; with post, the params go as a form body. */
	public static void send(Context ctx, String name, Map<String, Object> params, final boolean post, final Listener listener) {
		// Changes the caller's map; qid is added only while logged in.
		if (CurrentUser.isLogin()) {
			params.put("qid", CurrentUser.getQid());
		}
		// For a post the URL gets an empty map, so the params travel only in the body.
		final String url = UrlBuilder.buildUrl(post ? new HashMap<String, Object>() : params, ScreenUtils.getAppKey(ctx), BASE_URL + name);
		final StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				// Values are encoded, keys go as they are: title "a b" gives "title=a+b".
				body.append(body.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this does not happen.
			throw new IllegalStateException(e);
		}
		new Thread() {
			public void run() {
				JSONObject data = null;
				try {
					// A null or unparsable reply ends in the catch, leaving data null.
					JSONObject json = new JSONObject(post ? HttpServerAgentImpl.post(url, body.toString()) : HttpServerAgentImpl.get(url));
					if (json.optInt("errno", -1) == 0) {
						// errno 0 without data gives an empty object, so success never reaches the
						// listener as null.
						data = json.has("data") ? json.getJSONObject("data") : new JSONObject();
					}
				} catch (Exception e) {
					LogUtil.error("Plugin.BbsHttp", url, e);
				}
				final JSONObject result = data;
				// The listener is called exactly once, failure included.
				ScreenUtils.getMainHandler().post(new Runnable() {
					public void run() {
						listener.onResult(result);
					}
				});
			}
		}.start();
	}
}
