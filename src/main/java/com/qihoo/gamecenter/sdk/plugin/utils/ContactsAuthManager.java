package com.qihoo.gamecenter.sdk.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;

/**
 * The user's consent to the address-book matching (access) and to putting the friend's name in
 * the invite SMS (name), kept in the preferences. applyAuth starts the matching: the friend
 * service adds the contacts who play the game as friends.
 */
public class ContactsAuthManager {
	static final String URL_ADD_FRIENDS = "http://relation.gamebox.360.cn/friend/addgamefriends?access_token=%s&notify=0";
	private static final ContactsAuthManager INSTANCE = new ContactsAuthManager();

	public static ContactsAuthManager getInstance() {
		return INSTANCE;
	}

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("contacts_auth", Context.MODE_PRIVATE);
	}

	public void setAccessAuth(Context ctx, boolean on) {
		prefs(ctx).edit().putBoolean("access", on).apply();
	}

	public void setNameAuth(Context ctx, boolean on) {
		prefs(ctx).edit().putBoolean("name", on).apply();
	}

	public boolean isAccessAuthorized(Context ctx) {
		return prefs(ctx).getBoolean("access", false);
	}

	public boolean isNameAuthorized(Context ctx) {
		return prefs(ctx).getBoolean("name", false);
	}

	public void applyAuth(Context ctx) {
		final String token = AccountUtil.getAccessToken();
		if (isAccessAuthorized(ctx) && token != null) {
			new Thread(() -> HttpServerAgentImpl.get(String.format(URL_ADD_FRIENDS, token))).start();
		}
	}
}
