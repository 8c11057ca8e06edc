package com.qihoo.gamecenter.sdk.plugin.profile.view;

import android.view.View;

/** Empties the nickname box. */
class ClearClickListener implements View.OnClickListener {
	private final ModifyNickDialog dialog;

	ClearClickListener(ModifyNickDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// Only the text is cleared; nothing is sent.
		dialog.nickEditText.setText("");
	}
}
