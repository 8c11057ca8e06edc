package com.qihoo.gamecenter.sdk.plugin.promptdlg;

import android.view.View;

/**
 * OK answers "ok", the close icon "cancel"; both end the prompt through the host.
 */
class DlgClickListener implements View.OnClickListener {
	private final OkDlgView view;

	DlgClickListener(OkDlgView view) {
		this.view = view;
	}

	public void onClick(View v) {
		OkDlgView.finishWithCallback(view, v == view.okButton ? "ok" : "cancel");
	}
}
