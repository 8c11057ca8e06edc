package com.qihoo.gamecenter.paysdk.plugin.login.view;

/** A remembered account: the name and the stored MD5 password or the marker "auto"/"none". */
class AccountEntry {
	String name;
	String password;

	AccountEntry(String name, String password) {
		this.name = name;
		this.password = password;
	}

	boolean canUseMd5Password() {
		// A lower-hex MD5 has 32 characters. Shorter values and the two markers are not used as
		// stored passwords.
		return password != null && password.length() >= 32 && !"auto".equals(password) && !"none".equals(password);
	}
}
