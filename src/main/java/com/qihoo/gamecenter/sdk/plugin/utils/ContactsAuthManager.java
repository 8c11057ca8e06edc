package com.qihoo.gamecenter.sdk.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;

/**
 * The user's consent to the address-book matching (access) and to putting the friend's name in
 * the invite SMS (name), kept in the preferences. applyAuth starts the matching: the address book
 * goes to the friend service, which adds the contacts who play the game as friends.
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

	/** done runs on the UI thread once the friend service has the address book. */
	public void applyAuth(final Context ctx, final Runnable done) {
		final String token = AccountUtil.getAccessToken();
		if (isAccessAuthorized(ctx) && token != null) {
			new Thread(() -> {
				// the book is read only when the system allows it; else the service keeps the one it has
				HttpServerAgentImpl.post(String.format(URL_ADD_FRIENDS, token),
						ContactsHelper.hasPermission(ctx) ? "contacts=" + Uri.encode(ContactsHelper.readBook(ctx)) : "");
				new Handler(Looper.getMainLooper()).post(done);
			}).start();
		} else {
			done.run();
		}
	}
}
