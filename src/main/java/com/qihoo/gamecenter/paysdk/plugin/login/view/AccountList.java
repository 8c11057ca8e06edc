package com.qihoo.gamecenter.paysdk.plugin.login.view;

import android.app.Activity;
import android.text.TextUtils;

import com.qihoo.gamecenter.paysdk.plugin.util.Logger;
import com.qihoo.gamecenter.paysdk.plugin.util.NetworkUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The accounts offered on the login page: the host's names (storedUsers) merged with the local list
 * of remembered accounts and their stored passwords. Both lists keep the newest entry last.
 */
class AccountList {
	private static final String KEY = "login_account_list";
	private final Activity activity;
	List<String> userNames;
	LinkedList storedUsers;
	List<AccountEntry> localList = new LinkedList<AccountEntry>();
	List<AccountEntry> mergedList = new LinkedList<AccountEntry>();

	AccountList(Activity activity, LinkedList users) {
		this.activity = activity;
		this.storedUsers = users != null ? users : new LinkedList();
		// This is the same list object as storedUsers, not a copy.
		this.userNames = storedUsers;
		try {
			// A missing or empty stored text reads as an empty list.
			JSONArray array = new JSONArray(TextUtils.isEmpty(NetworkUtil.getString(activity, KEY)) ? "[]"
					: NetworkUtil.getString(activity, KEY));
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// If "p" is missing, the entry gets a null password.
				localList.add(new AccountEntry(item.getString("n"), item.optString("p", null)));
			}
		} catch (Exception e) {
			// A bad entry stops reading, but the entries read before it are kept.
			Logger.d("AccountList", "bad local list " + e);
		}
		// Host names missing from the local list go first with no password. Local entries, which
		// have passwords, follow and keep the newest places.
		for (Object user : storedUsers) {
			if (find(localList, (String) user) == null) {
				mergedList.add(new AccountEntry((String) user, null));
			}
		}
		mergedList.addAll(localList);
	}

	private static AccountEntry find(List<AccountEntry> list, String name) {
		for (AccountEntry entry : list) {
			if (entry.name.equals(name)) {
				return entry;
			}
		}
		return null;
	}

	boolean hasAccounts() {
		return !mergedList.isEmpty();
	}

	AccountEntry getLastAccount() {
		return mergedList.isEmpty() ? null : mergedList.get(mergedList.size() - 1);
	}

	String getPassword(String name) {
		AccountEntry entry = find(mergedList, name);
		return entry != null ? entry.password : null;
	}

	/** Moves the name to the newest place of both lists with the given password and persists it. */
	void save(String name, String password) {
		// Removing first keeps one entry per name. For example, saving B in [A, B, C] gives [A, C,
		// B].
		removeByName(localList, name);
		removeByName(mergedList, name);
		localList.add(new AccountEntry(name, password));
		mergedList.add(new AccountEntry(name, password));
		saveLocalList();
	}

	void saveLocalList() {
		JSONArray array = new JSONArray();
		try {
			for (AccountEntry entry : localList) {
				// A null password leaves "p" out, and it reads back as null.
				array.put(new JSONObject().put("n", entry.name).put("p", entry.password));
			}
		} catch (Exception e) {
			Logger.d("AccountList", "save failed " + e);
		}
		// The list is written even after a failed put, holding the entries built so far.
		NetworkUtil.putString(activity, KEY, array.toString());
	}

	static boolean removeByName(List<AccountEntry> list, String name) {
		AccountEntry entry = find(list, name);
		// Only the first entry with this name is removed.
		return entry != null && list.remove(entry);
	}

	static void dumpList(String label, List<AccountEntry> list) {
		StringBuilder names = new StringBuilder(label).append(':');
		for (AccountEntry entry : list) {
			names.append(' ').append(entry.name);
		}
		Logger.d("AccountList", names.toString());
	}
}
