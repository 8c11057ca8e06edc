package com.qihoo.gamecenter.paysdk.plugin.profile.view;

import android.view.View;

/**
 * Takes the taps on the upload overlay, so the dialog underneath gets none.
 */
class ProgressClickListener implements View.OnClickListener {
	ProgressClickListener(UploadProgress progress) {
	}

	/**
	 * An empty handler still consumes the tap, so the dialog below never receives it.
	 */
	public void onClick(View v) {
	}
}
