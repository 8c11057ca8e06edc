package com.qihoo.gamecenter.sdk.plugin.profile.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Typing hides the tip; the clear icon shows while the box has text. */
class NickTextWatcher implements TextWatcher {
	private final ModifyNickDialog dialog;

	NickTextWatcher(ModifyNickDialog dialog) {
		this.dialog = dialog;
	}

	public void afterTextChanged(Editable s) {
		// Runs after every edit, clearing included; any edit hides the tip, even one that adds
		// text.
		dialog.clearImage.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		dialog.hideTipView();
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
