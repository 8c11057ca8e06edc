package com.qihoo.gamecenter.sdk.plugin.task.floatwnd;

import android.content.DialogInterface;

/** The Wanyou prompt: "立即下载"/"立即安装" opens the download (function code 68). */
class DownloadPromptListener implements DialogInterface.OnClickListener {
	private final SettingsView view;

	DownloadPromptListener(SettingsView view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			SettingsView.startDownloadInstallWanyouActivity(view);
		}
	}
}
