package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.FriendListConstants;
import com.qihoo.gamecenter.sdk.plugin.utils.AccountUtil;
import com.qihoo.gamecenter.sdk.plugin.utils.ContactsAuthManager;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The plugin's handler of the calls that show no screen, by function code; the answer (JSON)
 * goes to the callback, which may be null.
 */
public class DispatcherImpl {

	static final String URL_UPLOAD_SCORE = "http://relation.gamebox.360.cn/game/uploadscore?app_key=%s&access_token=%s&score=%s";

	public void execute(Context context, int mode, int functionCode, Intent data, IDispatcherCallback callback) {
		// Runs first, since the cases below read the access token through AccountUtil.
		AccountUtil.init(data);
		switch (functionCode) {
		case 19:
			// the invite SMS: to the phones (comma separated), or to a recommended user by qid; the
			// friend's name goes in only with the user's consent
			Uri.Builder form = new Uri.Builder().appendQueryParameter("access_token", AccountUtil.getAccessToken());
			// Extras that are absent are left out of the form.
			for (String key : new String[] { "qid", "from", "phones", "sms", "nick_name" }) {
				String value = data.getStringExtra(key);
				if (value != null && (!key.equals("nick_name") || ContactsAuthManager.getInstance().isNameAuthorized(context))) {
					form.appendQueryParameter(key, value);
				}
			}
			// The form as a percent-encoded body, e.g. "access_token=t&qid=1".
			final String body = form.build().getEncodedQuery();
			// A null reply becomes the network-error JSON, so the callback always hears back.
			new Thread(() -> finish(callback, orError(HttpServerAgentImpl.post(FriendListConstants.URL_INVITE, body)))).start();
			break;
		case 25:
			// The boolean goes into the URL as "true" or "false"; without the nike_like extra
			// every contact matches.
			searchContacts(String.format(FriendListConstants.URL_CONTACTS, AccountUtil.getAccessToken(),
					data.getBooleanExtra("exclude_other_game_friends", false)), data.getStringExtra("nike_like"), callback);
			break;
		case 20:
			// The extras go into the URL as given; a missing one appears as the text null.
			request(String.format(URL_UPLOAD_SCORE, data.getStringExtra("app_key"),
					data.getStringExtra("access_token"), data.getStringExtra("score")), callback);
			break;
		default:
			// Unknown codes still answer with errno -1.
			finish(callback, "{\"errno\":-1,\"errmsg\":\"unknown function_code " + functionCode + "\"}");
		}
	}

	/** One GET off the UI thread; the reply goes to the callback on the UI thread. */
	private static void request(final String url, final IDispatcherCallback callback) {
		new Thread(() -> {
			String res = HttpServerAgentImpl.get(url);
			finish(callback, orError(res));
		}).start();
	}

	private static String orError(String res) {
		// Null from the HTTP helper means the request failed.
		return res != null ? res : "{\"errno\":-1,\"errmsg\":\"network error\"}";
	}

	/** The user's contacts from the friend service, those whose nick matches the LIKE pattern. */
	private static void searchContacts(final String url, final String nickLike, final IDispatcherCallback callback) {
		new Thread(() -> {
			String res = orError(HttpServerAgentImpl.get(url));
			try {
				JSONObject json = new JSONObject(res);
				JSONArray all = json.optJSONArray("data");
				// Only an errno 0 answer with a data array is filtered; anything else, unparsable
				// text included, reaches the callback unchanged.
				if (json.optInt("errno", -1) == 0 && all != null) {
					JSONArray found = new JSONArray();
					for (int i = 0; i < all.length(); i++) {
						if (like(nickLike, all.getJSONObject(i).optString("nick"))) {
							found.put(all.getJSONObject(i));
						}
					}
					// Replaces only "data"; the answer's other fields stay.
					res = json.put("data", found).toString();
				}
			} catch (Exception e) {
			}
			finish(callback, res);
		}).start();
	}

	/** SQL LIKE, case-insensitive: % any run, _ one character, / escapes the next; null matches all. */
	static boolean like(String pattern, String text) {
		if (pattern == null) {
			return true;
		}
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			// A trailing / has nothing to escape and stays a literal slash.
			if (c == '/' && i + 1 < pattern.length()) {
				// "50/%" matches only "50%".
				regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
			} else {
				// Each literal character is quoted, so regex signs in the pattern match
				// themselves: "a_c%" matches "abc" and "ABCdef".
				regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
			}
		}
		// matches() needs the whole nick to fit; DOTALL lets % and _ also take line breaks.
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text).matches();
	}

	private static void finish(final IDispatcherCallback callback, final String result) {
		if (callback != null) {
			// A null callback drops the result.
			new Handler(Looper.getMainLooper()).post(() -> callback.onFinished(result));
		}
	}
}
