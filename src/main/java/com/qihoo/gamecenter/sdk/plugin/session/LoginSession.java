package com.qihoo.gamecenter.sdk.plugin.session;

import android.content.Context;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.plugin.login.LoginRecord;
import com.qihoo.gamecenter.sdk.plugin.utils.AccountUtil;

import org.json.JSONObject;

/**
 * One login flow's state: the account logging in and whether it was retried. reset() starts a new
 * attempt and keeps the account.
 */
public class LoginSession {
	private String account;
	private boolean retried;

	public LoginSession(Context context) {
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getLoginAccount() {
		return account;
	}

	public void setActive(boolean active) {
	}

	public void reset() {
		retried = false;
	}

	public void setLoginType(int type) {
	}

	public void setUserName(String name) {
	}

	public void setAccountTypeName(String name) {
	}

	public LoginRecord createLoginRecord(boolean auto, String password, String phone, Object request) {
		return new LoginRecord(auto, request);
	}

	/** Runs the login task off the UI thread; retry marks the session as having retried. */
	public void startLogin(Runnable task, LoginRecord record, boolean retry) {
		retried |= retry;
		new Thread(task).start();
	}

	public boolean hasRetried() {
		return retried;
	}

	public void finishLogin() {
	}

	/** Makes the answer's user (data: qid, username, mobile, q, t) the current user. */
	public void saveLoginResult(JSONObject result, String account, String how, boolean remember) {
		JSONObject data = result.optJSONObject("data");
		if (data == null) {
			return;
		}
		CurrentUser.setUser(data.optString("qid"), data.optString("username", account), data.optString("mobile"),
				data.optString("q"), data.optString("t"));
		AccountUtil.setQt("Q=" + data.optString("q") + "; T=" + data.optString("t"));
	}

	public void onLoginSuccess(String account, String token) {
	}
}
