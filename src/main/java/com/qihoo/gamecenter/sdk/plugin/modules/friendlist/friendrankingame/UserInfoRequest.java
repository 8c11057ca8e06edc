package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.friendrankingame;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.FriendListConstants;
import com.qihoo.gamecenter.sdk.plugin.utils.AccountUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the friend service for a user's profile (an empty user id means the token's own user). The
 * listener gets the UserInfo, or null when the answer is not errno 0 (4001: login expired).
 */
public class UserInfoRequest {
	private final String userId;
	private final String accessToken;

	public UserInfoRequest(String userId, String accessToken) {
		// Null becomes empty, which per the class note means the token's own user.
		this.userId = userId == null ? "" : userId;
		this.accessToken = accessToken;
	}

	public void execute(final Context ctx, int mode, Intent intent, final UserInfoRequestListener listener) {
		// Runs before the token is read, so the fallback token comes from this intent.
		AccountUtil.init(intent);
		// A null or empty token given here falls back to the account's.
		String token = accessToken == null || accessToken.length() == 0 ? AccountUtil.getAccessToken() : accessToken;
		final String url = String.format(FriendListConstants.URL_USER_INFO, token, userId);
		// The request and the listener both run on this new thread, not the UI thread; the
		// listener must post before touching views.
		new Thread(() -> listener.onUserInfo(parse(HttpServerAgentImpl.getInstance(ctx).doGetHttpRespIgnoreLocal(url, true)))).start();
	}

	static UserInfo parse(String res) {
		try {
			JSONObject json = new JSONObject(res);
			JSONObject data = json.optJSONObject("data");
			// Any errno other than 0, a missing errno, or no data object gives null; so does text
			// that is not JSON.
			if (json.optInt("errno", -1) != 0 || data == null) {
				return null;
			}
			UserInfo info = new UserInfo();
			info.gender = data.optString("gender", "");
			info.region = data.optString("region", "");
			info.age = data.optString("age", "");
			info.constellation = data.optString("constellation", "");
			info.signature = data.optString("signature", "");
			info.relation = data.optString("relation", "");
			JSONArray games = data.optJSONArray("recent_games");
			// A missing recent_games leaves the list empty rather than null.
			for (int i = 0; games != null && i < games.length(); i++) {
				info.recentGames.add(games.getString(i));
			}
			return info;
		} catch (Exception e) {
			return null;
		}
	}
}
