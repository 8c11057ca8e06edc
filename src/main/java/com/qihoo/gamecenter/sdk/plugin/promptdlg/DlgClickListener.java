package com.qihoo.gamecenter.sdk.plugin.promptdlg;

import android.view.View;

/**
 * OK answers "true", the close icon "false", like the two-button PromptDlgView; both end the prompt through the host.
 */
class DlgClickListener implements View.OnClickListener {
	private final OkDlgView view;

	DlgClickListener(OkDlgView view) {
		this.view = view;
	}

	public void onClick(View v) {
		OkDlgView.finishWithCallback(view, v == view.okButton ? "true" : "false");
	}
}
