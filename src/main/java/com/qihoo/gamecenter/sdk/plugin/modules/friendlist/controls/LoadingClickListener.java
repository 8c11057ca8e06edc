package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls;

import android.view.View;

/**
 * Takes taps on the loading overlay so that they do not reach the views beneath it.
 */
class LoadingClickListener implements View.OnClickListener {
	LoadingClickListener(GlobalLoadingProgressView view) {
	}

	/**
	 * Does nothing; being set is what makes the overlay take the tap.
	 */
	public void onClick(View v) {
	}
}
