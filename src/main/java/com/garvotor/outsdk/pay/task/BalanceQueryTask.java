package com.garvotor.outsdk.pay.task;

import android.app.Activity;

/** Queries the coin balance (data.balance, fen). */
public class BalanceQueryTask extends QueryTask {
	/**
	 * Execute with the user id and token; the callback gets the data or null.
	 */
	public BalanceQueryTask(Activity activity, TaskCallback callback) {
		super(activity, "balance", callback);
	}
}
