package com.qihoo.gamecenter.paysdk.plugin.login.view;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedList;

import org.json.JSONArray;

/** The names typed in successful logins, per game, newest last. */
public class LoginRecordStore {
	private final SharedPreferences prefs;
	private final String key;

	/**
	 * Each game has its own list, because the key is "names_" followed by the game key.
	 */
	private LoginRecordStore(Context context, String gameKey) {
		this.prefs = context.getSharedPreferences("paysdk_login_record", Context.MODE_PRIVATE);
		this.key = "names_" + gameKey;
	}

	/**
	 * Each call makes a new store, but all stores share one preferences file.
	 */
	public static LoginRecordStore getInstance(Context context, String gameKey) {
		return new LoginRecordStore(context, gameKey);
	}

	public void save(String userName) {
		LinkedList<String> names = new LinkedList<String>();
		try {
			JSONArray array = new JSONArray(prefs.getString(key, "[]"));
			for (int i = 0; i < array.length(); i++) {
				names.add(array.getString(i));
			}
		} catch (Exception e) {
			// An unreadable list is replaced by one holding only this name.
			names.clear();
		}
		// Removing first keeps each name once. For example, saving b in [a, b, c] stores [a, c,
		// b].
		names.remove(userName);
		names.add(userName);
		// apply writes in the background, so a read right after may race the write on disk.
		prefs.edit().putString(key, new JSONArray(names).toString()).apply();
	}
}
