package com.qihoo.gamecenter.plugin.common.task;

import android.app.Activity;

/** Signs in with a name (or bound phone) and the password's MD5; here used to re-check the password. */
public class QucLogin extends QucTask {
	private final String account;
	private final String password;

	public QucLogin(Activity activity, String account, String passwordMd5, String securityCode) {
		this.account = account;
		// The password must already be the MD5 (see PasswordEncryptor); it is sent as given.
		this.password = passwordMd5;
	}

	@Override
	protected String query(String... args) {
		// The execute args are ignored; both values come from the constructor.
		return form("method", "CommonAccount.login", "account", account, "password", password);
	}
}
