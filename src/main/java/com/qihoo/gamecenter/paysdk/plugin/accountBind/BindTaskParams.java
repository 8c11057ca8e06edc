package com.qihoo.gamecenter.paysdk.plugin.accountBind;

import android.content.Context;
import android.content.Intent;

/** What BindTask needs: the context, the launching intent and who gets the result. */
public class BindTaskParams {
	public Context context;
	public Intent intent;
	/**
	 * This must be set before BindTask runs. It is called on the main thread.
	 */
	public BindListener callback;
}
