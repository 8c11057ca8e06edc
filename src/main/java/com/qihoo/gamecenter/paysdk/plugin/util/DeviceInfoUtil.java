package com.qihoo.gamecenter.paysdk.plugin.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.qihoo.gamecenter.paysdk.plugin.register.util.PasswordChecker;

/** Describes the device for the registration SMS: "model|Android version|mid|SDK version". */
public class DeviceInfoUtil {
	public static String getDeviceInfo(Context context, Intent intent) {
		// Without the "insdk_version" extra, the last field reads "null".
		return Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + PasswordChecker.getMid(context) + "|"
				+ intent.getStringExtra("insdk_version");
	}
}
