package com.qihoo.gamecenter.paysdk.plugin.api;

import org.json.JSONObject;

/** Receives the answer of a login request on the UI thread, unless cancelled was set before. */
public abstract class LoginTask {
	/**
	 * This is read on the UI thread just before onLoginResult. Setting it there drops a pending
	 * answer.
	 */
	public boolean cancelled;

	public abstract void onLoginResult(LoginRequest request, JSONObject result);
}
