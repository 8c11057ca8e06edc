package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;

/** The bind page's buttons: one-key bind, or close (the login is cancelled). */
class BindClickListener implements View.OnClickListener {
	private final WeiboBindPhoneCheckDlg dlg;

	BindClickListener(WeiboBindPhoneCheckDlg dlg) {
		this.dlg = dlg;
	}

	public void onClick(View v) {
		// Close hides the page, reports errno -1, then ends the activity; any other view starts
		// the bind.
		if (v == dlg.closeButton) {
			dlg.hide();
			((ActivityInitInterface) dlg.activity).execCallback("{\"errno\":-1,\"errmsg\":\"用户取消登录\"}");
			dlg.activity.finish();
		} else {
			// false marks the first try; OneKeyBindListener retries with true.
			WeiboBindPhoneCheckDlg.doOnkeyBind(dlg, false);
		}
	}
}
