package com.qihoo.gamecenter.sdk.plugin.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/** The system's permission to read the address book. */
public class ContactsHelper {
	public static boolean hasPermission(Activity activity) {
		return activity.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
	}
}
