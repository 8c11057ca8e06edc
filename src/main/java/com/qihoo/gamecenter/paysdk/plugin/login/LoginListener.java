package com.qihoo.gamecenter.paysdk.plugin.login;

/** Told of a successful login with the server's whole answer and the account name. */
public interface LoginListener {
	/**
	 * json is the whole answer text. LoginPageController takes the user from its "user" object.
	 */
	void onLoginSuccess(String json, String userName);
}
