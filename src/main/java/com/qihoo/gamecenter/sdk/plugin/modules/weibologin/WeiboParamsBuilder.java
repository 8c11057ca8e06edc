package com.qihoo.gamecenter.sdk.plugin.modules.weibologin;

import java.util.HashMap;
import java.util.Map;

/** The Weibo account's parameters of the account API. */
public class WeiboParamsBuilder {
	public static Map<String, String> build(WeiboLoginInfo info) {
		// A fresh mutable map each call, so callers may add their own keys.
		Map<String, String> params = new HashMap<String, String>();
		params.put("weibo_uid", info.uid);
		params.put("weibo_token", info.token);
		return params;
	}
}
