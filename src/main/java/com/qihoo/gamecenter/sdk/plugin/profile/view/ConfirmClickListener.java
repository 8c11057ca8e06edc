package com.qihoo.gamecenter.sdk.plugin.profile.view;

import android.view.View;

/** "确定": checks and sends the nickname. */
class ConfirmClickListener implements View.OnClickListener {
	private final ModifyNickDialog dialog;

	ConfirmClickListener(ModifyNickDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// Same path as the keyboard's done action.
		ModifyNickDialog.doModifyNick(dialog);
	}
}
