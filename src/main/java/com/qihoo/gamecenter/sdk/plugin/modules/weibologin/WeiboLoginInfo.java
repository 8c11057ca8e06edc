package com.qihoo.gamecenter.sdk.plugin.modules.weibologin;

import org.json.JSONObject;

/** The Weibo user that signed in: {"uid","access_token","name"}. */
public class WeiboLoginInfo {
	public String uid = "";
	public String token = "";
	public String userName = "";

	public WeiboLoginInfo(String json) {
		try {
			// Bad JSON leaves all three fields empty; missing keys also become empty strings.
			JSONObject o = new JSONObject(json);
			uid = o.optString("uid");
			token = o.optString("access_token");
			userName = o.optString("name");
		} catch (Exception e) {
		}
	}
}
