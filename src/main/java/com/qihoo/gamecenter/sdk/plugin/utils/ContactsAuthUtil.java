package com.qihoo.gamecenter.sdk.plugin.utils;

import android.app.Activity;

/** Whether the user has agreed that the game may match the address book (see ContactsAuthManager). */
public class ContactsAuthUtil {
	public static void init() {
	}

	public static boolean isAuthorized(Activity activity) {
		return ContactsAuthManager.getInstance().isAccessAuthorized(activity);
	}
}
