package com.qihoo.gamecenter.paysdk.plugin.request;

import android.content.Context;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.task.QucTask;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/** Asks the server to send a bind code by SMS to a phone for the signed-in account. */
public class PhoneBindRequest extends QucTask {

	public PhoneBindRequest(Context context) {
	}

	/** isLocalPhone: the number is the device's own; the answer (JSON) goes to callback. */
	public void send(String phone, boolean isLocalPhone, boolean resend, IDispatcherCallback callback) {
		// The order here sets args in query(): args[0] is the phone, args[1] is "1" or "0" for
		// isLocalPhone.
		execute(callback, phone, isLocalPhone ? "1" : "0");
	}

	@Override
	protected String query(String... args) {
		// Uses the qid current when the request is built.
		return form("method", "CommonAccount.sendBindMobileSms", "qid", CurrentUser.getQid(), "mobile", args[0], "is_local", args[1]);
	}
}
