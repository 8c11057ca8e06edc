package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.friendrankingame;

import android.view.View;

/** The own card's button: the prompt that leads to Wanyou to complete or change the profile. */
class EditInfoClickListener implements View.OnClickListener {
	private final UserInfoView view;
	private final boolean complete;

	EditInfoClickListener(UserInfoView view, boolean complete) {
		this.view = view;
		// complete goes unchanged to showDownloadPrompt on every tap.
		this.complete = complete;
	}

	public void onClick(View v) {
		view.showDownloadPrompt(complete);
	}
}
