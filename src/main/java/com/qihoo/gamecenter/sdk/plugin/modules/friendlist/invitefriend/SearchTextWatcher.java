package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Keeps the keyword; the clear icon and the search button show while there is one. Clearing the
 * box after a filtered search brings the whole list back.
 */
class SearchTextWatcher implements TextWatcher {
	private final InviteContactsFriendSubView view;

	SearchTextWatcher(InviteContactsFriendSubView view) {
		this.view = view;
	}

	public void afterTextChanged(Editable s) {
		// The keyword is kept trimmed, so spaces alone count as empty.
		view.searchKeyword = s.toString().trim();
		int shown = view.searchKeyword.length() > 0 ? View.VISIBLE : View.GONE;
		view.findViewById(10000054).setVisibility(shown);
		view.searchButton.setVisibility(shown);
		// Message 1 with an empty keyword; skipped while searchEmpty is set, so an unfiltered list
		// is not searched again.
		if (shown == View.GONE && !view.searchEmpty) {
			view.handler.sendMessage(view.handler.obtainMessage(1, ""));
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
