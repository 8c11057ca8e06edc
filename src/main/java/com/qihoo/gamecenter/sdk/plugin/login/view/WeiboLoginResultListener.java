package com.qihoo.gamecenter.sdk.plugin.login.view;

import org.json.JSONObject;

/** The Weibo login's answer (null on a network failure) goes to the bind page. */
public class WeiboLoginResultListener {
	private final WeiboBindPhoneCheckDlg dlg;

	WeiboLoginResultListener(WeiboBindPhoneCheckDlg dlg) {
		this.dlg = dlg;
	}

	public void onResult(JSONObject json) {
		// json may be null; it is passed on without a check.
		WeiboBindPhoneCheckDlg.doOnWeiboLoginFine(dlg, json);
	}
}
