package com.qihoo.gamecenter.paysdk.plugin.promptdlg;

import android.view.View;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;

/**
 * OK answers "true", Cancel "false", through the host's execCallback; then the host closes.
 */
class PromptDlgClickListener implements View.OnClickListener {
	private final PromptDlgView dlg;

	PromptDlgClickListener(PromptDlgView dlg) {
		this.dlg = dlg;
	}

	public void onClick(View v) {
		((ActivityInitInterface) dlg.activity).execCallback(v == dlg.okButton ? "true" : "false");
		dlg.activity.finish();
	}
}
