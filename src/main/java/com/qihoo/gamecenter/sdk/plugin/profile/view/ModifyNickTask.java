package com.qihoo.gamecenter.sdk.plugin.profile.view;

import android.os.Handler;

import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;

/** Sends the new nickname off the UI thread; the answer goes back to the dialog on the UI thread. */
class ModifyNickTask implements Runnable {
	private final ModifyNickDialog dialog;
	private final Handler handler;

	ModifyNickTask(ModifyNickDialog dialog, Handler handler) {
		this.dialog = dialog;
		this.handler = handler;
	}

	public void run() {
		String url = ModifyNickDialog.genModifyNickUrl(dialog, dialog.newNickName, dialog.appKey);
		// No URL means no request; the dialog then gets a null answer.
		final String res = url == null ? null
				: HttpServerAgentImpl.getInstance(dialog.activity).doGetHttpRespIgnoreLocal(url, true);
		handler.post(new Runnable() {
			public void run() {
				// The progress hides before the result is handled, for success and failure alike.
				dialog.loginProgress.hideProgress();
				ModifyNickDialog.onNickModifyResult(dialog, res);
			}
		});
	}
}
