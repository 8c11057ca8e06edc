package com.qihoo.gamecenter.sdk.plugin.download;

import android.content.DialogInterface;

/**
 * The download-failed dialog: "再试一次" downloads again, "下次吧" (or cancel) ends with "false".
 */
class RetryDialogListener implements DialogInterface.OnClickListener {
	private final DownloadDlgView view;

	RetryDialogListener(DownloadDlgView view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Any other button, negative or neutral alike, ends the flow with "false".
		if (which == DialogInterface.BUTTON_POSITIVE) {
			view.startDownload();
		} else {
			view.finishWithResult("false");
		}
	}
}
