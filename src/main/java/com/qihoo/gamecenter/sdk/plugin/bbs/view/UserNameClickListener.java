package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import android.view.View;

/** A tap on the empty name input shows the name suggestions. */
class UserNameClickListener implements View.OnClickListener {
	private final PostTopicView view;

	UserNameClickListener(PostTopicView view) {
		this.view = view;
	}

	public void onClick(View v) {
		showSuggestions(view);
	}

	/** Shows the suggestions under the name input while it is empty, else hides them. */
	static void showSuggestions(PostTopicView view) {
		// Shown only while the input is empty and show() reports true.
		if (PostTopicView.getUserNameText(view).length() == 0 && view.suggestView.show()) {
			// Deferred, so the position is taken after layout.
			view.post(new SuggestLayoutRunnable(view));
		} else {
			view.suggestView.hide();
		}
	}
}
