package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import android.view.View;

/** The name input got focus: suggestions show; lost it: they go. */
class UserNameFocusListener implements View.OnFocusChangeListener {
	private final PostTopicView view;

	UserNameFocusListener(PostTopicView view) {
		this.view = view;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus follows the same rule as a tap.
		if (hasFocus) {
			UserNameClickListener.showSuggestions(view);
		} else {
			view.suggestView.hide();
		}
	}
}
