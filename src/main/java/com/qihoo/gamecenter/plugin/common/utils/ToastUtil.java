package com.qihoo.gamecenter.plugin.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** Short toasts at a chosen edge of the screen. */
public class ToastUtil {

	public static void show(Context context, String msg, int gravity) {
		show(context, msg, Toast.LENGTH_SHORT, gravity);
	}

	public static void show(Context context, String msg, int duration, int gravity) {
		// A null context or message shows nothing.
		if (context == null || msg == null) {
			return;
		}
		Toast toast = Toast.makeText(context, msg, duration);
		// Only a bottom toast is lifted, by 60 dip (120 px at density 2); other edges get no
		// offset.
		toast.setGravity(gravity, 0, gravity == Gravity.BOTTOM ? Utils.dip2px(context, 60) : 0);
		toast.show();
	}

	public static void show2Bottom(Context context, String msg) {
		show(context, msg, Gravity.BOTTOM);
	}
}
