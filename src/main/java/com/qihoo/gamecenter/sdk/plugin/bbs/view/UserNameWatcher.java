package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing a name hides the suggestions; emptying the input shows them again. */
class UserNameWatcher implements TextWatcher {
	private final PostTopicView view;

	UserNameWatcher(PostTopicView view) {
		this.view = view;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// Only changes made while the input has focus open the suggestions; text set while focus
		// is elsewhere leaves them as they are.
		if (view.userNameInput.hasFocus()) {
			UserNameClickListener.showSuggestions(view);
		}
	}
}
