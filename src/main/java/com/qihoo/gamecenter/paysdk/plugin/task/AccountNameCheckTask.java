package com.qihoo.gamecenter.paysdk.plugin.task;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.task.QucTask;

/** Gives the signed-in account the user name set by setUserName (the server refuses a taken one). */
public class AccountNameCheckTask extends QucTask {
	private String userName;

	public AccountNameCheckTask(Activity activity, Intent intent) {
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	protected String query(String... args) {
		// userName is read when the request is built, so setUserName must come before the task
		// runs.
		return form("method", "CommonAccount.setUserName", "qid", CurrentUser.getQid(), "username", userName);
	}
}
