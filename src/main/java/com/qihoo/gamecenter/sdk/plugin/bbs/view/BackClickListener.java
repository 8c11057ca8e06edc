package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import android.view.View;

/**
 * The header's back button: the page goes back a step, or when it cannot, the activity ends.
 */
class BackClickListener implements View.OnClickListener {
	private final HeaderView header;

	BackClickListener(HeaderView header) {
		this.header = header;
	}

	public void onClick(View v) {
		// With no page, or one that cannot go back, the activity ends.
		if (header.navigator == null || !header.navigator.goBack()) {
			header.activity.finish();
		}
	}
}
