package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.friendrankingame;

import android.content.DialogInterface;

import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

/** The prompt's first button opens the installed Wanyou. */
class EnterWanyouListener implements DialogInterface.OnClickListener {
	private final UserInfoView view;

	EnterWanyouListener(UserInfoView view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button opens Wanyou; any other closes the prompt without acting.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			ScreenUtils.launchWanyou(view.context);
		}
	}
}
