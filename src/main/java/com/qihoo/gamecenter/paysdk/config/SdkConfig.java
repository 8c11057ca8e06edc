package com.qihoo.gamecenter.paysdk.config;

import android.content.Context;

import com.qihoo.gamecenter.plugin.common.quc.QucIntfUtil;

/** Where the plugin's requests go. */
public class SdkConfig {
	/** The user contract page shown from registration. */
	public static final String CONTRACT_URL = "http://login.account.example/protocol.html";

	/** The passport (account server) interface, the caller id sent as "from" and the signing key. */
	public static QucIntfUtil.PassportConfig getPassportConfig(Context context) {
		// A new config on every call: interface address, caller id, then signing key.
		return new QucIntfUtil.PassportConfig("http://login.account.example/intf.php", "paysdk", "paysdk_sign_key");
	}
}
