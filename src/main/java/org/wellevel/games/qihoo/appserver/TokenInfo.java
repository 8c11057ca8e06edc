package org.wellevel.games.qihoo.appserver;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The access token the open platform gives for an authorization code. */
public class TokenInfo {

	private String accessToken;

	public String getAccessToken() {
		return accessToken;
	}

	/** Null when the reply is missing, malformed or carries no access_token (an error reply). */
	public static TokenInfo parseJson(String res) {
		try {
			// optString gives "" for a missing key, so an error reply fails the check below and
			// yields null.
			String token = new JSONObject(res).optString("access_token");
			if (!TextUtils.isEmpty(token)) {
				TokenInfo info = new TokenInfo();
				info.accessToken = token;
				return info;
			}
		} catch (JSONException | NullPointerException e) {
		}
		return null;
	}
}
