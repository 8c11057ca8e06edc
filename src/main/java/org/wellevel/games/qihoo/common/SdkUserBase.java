package org.wellevel.games.qihoo.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wellevel.games.qihoo.Qihoo360;
import org.wellevel.games.qihoo.appserver.QihooUserInfo;
import org.wellevel.games.qihoo.appserver.TokenInfo;

/**
 * Builds the SDK calls of the bridge (login, contacts, invite) and hands each answer back to
 * Qihoo360's callbacks. The calls go to the SDK on the UI thread.
 */
public class SdkUserBase {

	private static final String PREFS = "qihoo_sdk_user";
	private static final String KEY_SIGNED_IN = "signed_in";

	/** Auto login is possible once a login has given an authorization code on this device. */
	public static void doSdkCheckAutoLogin() {
		// The flag is set only by a login that yields a non-empty code; false until then.
		Qihoo360.doSdkCheckAutoLoginCallBack(prefs().getBoolean(KEY_SIGNED_IN, false));
	}

	/** Opens the SDK login flow; its answer carries the authorization code ("" on failure). */
	public static void doSdkLogin(boolean isLandScape, boolean isBgTransparent, IDispatcherCallback callback) {
		Intent intent = newIntent(10, isLandScape);
		intent.putExtra("is_bg_transparent", isBgTransparent);
		// A caller's callback replaces the default, which then neither records the flag nor tells
		// Qihoo360.
		final IDispatcherCallback onLogin = callback != null ? callback : data -> {
			String code = parseAuthorizationCode(data);
			// An empty code means failure and leaves the flag as it was.
			if (code.length() > 0) {
				prefs().edit().putBoolean(KEY_SIGNED_IN, true).apply();
			}
			Qihoo360.onGotAuthorizationCode(code);
		};
		// Matrix calls run on the UI thread, so these methods can be called from any thread.
		Qihoo360.mActivity.runOnUiThread(() -> Matrix.invokeActivity(Qihoo360.mActivity, intent, onLogin));
	}

	/** All the user's contacts (an empty search pattern matches everyone). */
	public static void doSdkGetContactContent(QihooUserInfo userInfo, TokenInfo tokenInfo, boolean isLandScape) {
		Intent intent = newIntent(25, isLandScape);
		// tokenInfo must not be null here, unlike in doSdkInviteFriend.
		intent.putExtra("access_token", tokenInfo.getAccessToken());
		intent.putExtra("nike_like", "%%");
		Qihoo360.mActivity.runOnUiThread(() -> Matrix.execute(Qihoo360.mActivity, intent,
				data -> Qihoo360.doSdkGetContactContentCallBack(data)));
	}

	/**
	 * Sends the invite SMS to the phones of the friends chosen by the game (a JSON list, or an
	 * object with the list under "data"); the status is the answer's errno, -1 without one.
	 */
	public static void doSdkInviteFriend(final String friends, boolean isLandScape, TokenInfo tokenInfo) {
		StringBuilder phones = new StringBuilder(), nicks = new StringBuilder();
		try {
			// A leading "{" means an object with the list under "data"; anything else is read as a
			// bare list.
			JSONArray list = friends.trim().startsWith("{") ? new JSONObject(friends).getJSONArray("data")
					: new JSONArray(friends);
			for (int i = 0; i < list.length(); i++) {
				JSONObject friend = list.getJSONObject(i);
				// A missing field adds "" so positions stay aligned: friends {phone 1, nick a} and
				// {nick b} give phones "1," and nicks "a,b".
				phones.append(i > 0 ? "," : "").append(friend.optString("phone"));
				nicks.append(i > 0 ? "," : "").append(friend.optString("nick"));
			}
		} catch (JSONException e) {
			// Unparseable input is reported as -1 and the SDK is not called.
			Qihoo360.doSdkInviteFriendCallback(friends, -1);
			return;
		}
		Intent intent = newIntent(19, isLandScape);
		// Without tokenInfo the access_token extra is left out.
		if (tokenInfo != null) {
			intent.putExtra("access_token", tokenInfo.getAccessToken());
		}
		intent.putExtra("phones", phones.toString());
		intent.putExtra("nick_name", nicks.toString());
		intent.putExtra("sms", Qihoo360.SMS_MSG);
		Qihoo360.mActivity.runOnUiThread(() -> Matrix.execute(Qihoo360.mActivity, intent, data -> {
			int status = -1;
			try {
				// A missing errno, or a null or non-JSON answer, gives -1.
				status = new JSONObject(data).optInt("errno", -1);
			} catch (JSONException | NullPointerException e) {
			}
			Qihoo360.doSdkInviteFriendCallback(friends, status);
		}));
	}

	/** The login answer's "code", at the top or under "data"; "" when there is none. */
	static String parseAuthorizationCode(String data) {
		try {
			JSONObject json = new JSONObject(data);
			JSONObject inner = json.optJSONObject("data");
			// A code under "data" wins: {"code":"a","data":{"code":"b"}} gives "b".
			return inner != null && inner.has("code") ? inner.optString("code") : json.optString("code");
		} catch (JSONException | NullPointerException e) {
			// Null or malformed data gives "", which the login callback treats as failure.
			return "";
		}
	}

	private static Intent newIntent(int functionCode, boolean isLandScape) {
		Intent intent = new Intent();
		intent.putExtra("function_code", functionCode);
		// Every SDK call carries the app key and the orientation.
		intent.putExtra("app_key", Matrix.getAppKey(Qihoo360.mActivity));
		intent.putExtra("screen_orientation", isLandScape);
		return intent;
	}

	private static SharedPreferences prefs() {
		return Qihoo360.mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
