package com.qihoo.gamecenter.sdk.plugin.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread: the toast is posted to the given handler, or to the main thread.
 */
public class ToastUtils {

	/** duration 1 is Toast.LENGTH_LONG, 0 LENGTH_SHORT; gravity as Gravity. */
	public static void show(final Context ctx, Handler handler, final String text, final int duration, final int gravity) {
		// Toasts need a looper thread, so each toast is posted; with no handler it goes to the
		// main thread.
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(ctx, text, duration);
				// Offsets are always 0, so gravity alone places the toast.
				toast.setGravity(gravity, 0, 0);
				toast.show();
			}
		});
	}

	/** The skin does not change the plain toast. */
	public static void show(Context ctx, String skin, String text, int duration, int gravity) {
		// Both skin and the caller's handler are dropped, so this always shows on the main thread.
		show(ctx, (Handler) null, text, duration, gravity);
	}

	public static void showPositionedToast(Context ctx, Handler handler, String text, int duration, int gravity) {
		show(ctx, handler, text, duration, gravity);
	}

	public static void showToast(Context ctx, String text) {
		// A short toast at the bottom.
		show(ctx, (Handler) null, text, Toast.LENGTH_SHORT, android.view.Gravity.BOTTOM);
	}
}
