package com.qihoo.gamecenter.plugin.common.task;

import android.app.Activity;

/** Removes the phone bound to an account: execute(callback, qid, phone). */
public class QucDelAccountBind extends QucTask {

	public QucDelAccountBind(Activity activity) {
	}

	@Override
	protected String query(String... args) {
		// args[0] is the qid and args[1] the phone, which is sent as "mobile".
		return form("method", "CommonAccount.delAccountBind", "qid", args[0], "mobile", args[1]);
	}
}
