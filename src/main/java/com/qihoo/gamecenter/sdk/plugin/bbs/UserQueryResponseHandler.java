package com.qihoo.gamecenter.sdk.plugin.bbs;

import org.json.JSONObject;

/** The forum's user info came: the forum knows the user now. */
public class UserQueryResponseHandler implements BbsHttp.Listener {
	public UserQueryResponseHandler(UserQueryHelper helper, byte type) {
	}

	public void onResult(JSONObject data) {
		// Any failed query marks the forum not ready again.
		BbsState.setReady(data != null);
	}
}
