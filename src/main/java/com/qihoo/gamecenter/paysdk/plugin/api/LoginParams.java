package com.qihoo.gamecenter.paysdk.plugin.api;

import com.qihoo.gamecenter.sdk.plugin.utils.AccountUtil;

import org.json.JSONObject;

/**
 * Sends login requests to the sign-in server. processId, loginType and phoneNumber name a login
 * process still running on the server (a one-key registration), which StatusCheckTask polls.
 */
public class LoginParams {
	public String processId;
	public String loginType;
	public String phoneNumber;

	/**
	 * Sends the request in the background; the answer goes to the task on the UI thread unless the
	 * task was cancelled. A success keeps the Q/T cookies of the user for AccountUtil.getQt.
	 */
	public void login(final LoginTask task, final LoginRequest request, boolean needSecurityCode, boolean isNeedCheckAccount) {
		String[] base = request.toParams();
		// The four flags are appended after the request's pairs: the 20 entries from toParams
		// become 24.
		final String[] params = java.util.Arrays.copyOf(base, base.length + 4);
		params[base.length] = "need_sc";
		params[base.length + 1] = needSecurityCode ? "1" : "0";
		params[base.length + 2] = "check_account";
		params[base.length + 3] = isNeedCheckAccount ? "1" : "0";
		new Thread(() -> {
			final JSONObject result = AccountApi.call("/login.json", params);
			AccountApi.post(() -> {
				// This is checked on the UI thread, so setting cancelled there before the answer
				// arrives drops the answer.
				if (task.cancelled) {
					return;
				}
				JSONObject user = result.optJSONObject("user");
				// A missing errno counts as -1, which is not success. The cookies are kept only
				// when a user object came back.
				if (result.optInt("errno", -1) == 0 && user != null) {
					// For example, q "abc" and t "xyz" give "Q=abc; T=xyz".
					AccountUtil.setQt("Q=" + user.optString("q") + "; T=" + user.optString("t"));
				}
				task.onLoginResult(request, result);
			});
		}).start();
	}
}
