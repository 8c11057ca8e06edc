package com.qihoo.gamecenter.sdk.plugin.bbs;

import android.app.Activity;
import android.content.Intent;

/** The forum's user query of a page, with the page's callback. */
public class UserQueryHelper {
	/**
	 * Public fields set directly by the page; the callback comes after construction.
	 */
	public Callback callback;
	public Activity activity;
	public Intent intent;

	public UserQueryHelper(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public interface Callback {
		void onQueryStart();

		void onLoginRequired();
	}
}
