package com.qihoo.gamecenter.sdk.plugin.profile.view;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

/** Closes the page without setting a nickname. */
class CloseClickListener implements View.OnClickListener {
	private final ModifyNickDialog dialog;

	CloseClickListener(ModifyNickDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// The keyboard is hidden before finishing; no answer goes to the host.
		ScreenUtils.hideSoftInput(dialog.activity);
		dialog.activity.finish();
	}
}
