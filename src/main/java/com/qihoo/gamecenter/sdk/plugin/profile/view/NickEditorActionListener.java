package com.qihoo.gamecenter.sdk.plugin.profile.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's "done" sends the nickname like "确定". */
class NickEditorActionListener implements TextView.OnEditorActionListener {
	private final ModifyNickDialog dialog;

	NickEditorActionListener(ModifyNickDialog dialog) {
		this.dialog = dialog;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			ModifyNickDialog.doModifyNick(dialog);
			// true consumes the done action; other actions keep the keyboard's default behaviour.
			return true;
		}
		return false;
	}
}
