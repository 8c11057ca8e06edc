package com.qihoo.gamecenter.sdk.plugin.session;

import android.content.Context;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.plugin.login.LoginRecord;
import com.qihoo.gamecenter.sdk.plugin.utils.AccountUtil;

import org.json.JSONObject;

/**
 * One login flow's state: the account logging in, how (type, shown name), the attempt running and
 * whether it was retried. reset() starts a new attempt and keeps the account and the active flag.
 */
public class LoginSession {
	private final Context context;
	private String account;
	private boolean active;
	private int loginType;
	private String userName;
	private String accountTypeName;
	private boolean retried;
	private boolean running;
	private LoginRecord record;

	public LoginSession(Context context) {
		this.context = context;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getLoginAccount() {
		return account;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public void reset() {
		loginType = 0;
		userName = null;
		accountTypeName = null;
		retried = false;
		running = false;
		record = null;
	}

	public void setLoginType(int type) {
		loginType = type;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setUserName(String name) {
		userName = name;
	}

	public void setAccountTypeName(String name) {
		accountTypeName = name;
	}

	public LoginRecord createLoginRecord(boolean auto, String password, String phone, Object request) {
		return new LoginRecord(auto, request);
	}

	/** Runs the login task off the UI thread; retry marks the session as having retried. */
	public void startLogin(Runnable task, LoginRecord record, boolean retry) {
		this.record = record;
		running = true;
		retried |= retry;
		new Thread(task).start();
	}

	public boolean hasRetried() {
		return retried;
	}

	public boolean isRunning() {
		return running;
	}

	public void finishLogin() {
		running = false;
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
		if (record != null) {
			record.success = true;
		}
		active = false;
	}
}
