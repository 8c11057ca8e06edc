package com.garvotor.outsdk.pay.task;

import android.content.Context;

/** Queries the credit account (data.balance in fen, data.phone). */
public class CreditBalanceTask extends QueryTask {
	/**
	 * Execute with the user id and token; the callback gets the data or null.
	 */
	public CreditBalanceTask(Context context, TaskCallback callback) {
		super(context, "credit", callback);
	}
}
