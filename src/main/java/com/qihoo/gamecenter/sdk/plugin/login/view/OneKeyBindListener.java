package com.qihoo.gamecenter.sdk.plugin.login.view;

import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

/** The bind's answer: the bound account logs in with Weibo; a failure is tried once more. */
public class OneKeyBindListener {
	private final WeiboBindPhoneCheckDlg dlg;

	OneKeyBindListener(WeiboBindPhoneCheckDlg dlg) {
		this.dlg = dlg;
	}

	public void onBindResult(String account, boolean retry) {
		// A non-empty account means the bind worked; null or empty on the first try binds once
		// more.
		if (account != null && account.length() > 0) {
			WeiboBindPhoneCheckDlg.doWeiboLogin(dlg, dlg.weiboInfo, account);
		} else if (!retry) {
			WeiboBindPhoneCheckDlg.doOnkeyBind(dlg, true);
		} else {
			// The retry failed too: the progress closes and a tip shows, with no third attempt.
			dlg.progress.dismiss();
			ScreenUtils.showTip(dlg.getContext(), 5, "手机绑定失败，请稍后再试", false);
		}
	}
}
