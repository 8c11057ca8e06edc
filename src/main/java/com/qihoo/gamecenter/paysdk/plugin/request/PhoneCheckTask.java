package com.qihoo.gamecenter.paysdk.plugin.request;

import android.app.Activity;

import com.qihoo.gamecenter.paysdk.plugin.api.AccountApi;

import org.json.JSONObject;

/**
 * Asks the sign-in server to check a typed phone number for registration and to send it an SMS
 * code; errno 0 when the code was sent.
 */
public class PhoneCheckTask {
	/** Receives the server's answer on the UI thread. */
	public interface Listener {
		void onPhoneChecked(JSONObject result);
	}

	private final Activity activity;

	public PhoneCheckTask(Activity activity) {
		this.activity = activity;
	}

	public void check(final String phone, boolean isLocalPhone, boolean isBind, final Listener listener) {
		// Flags go to the server as "1" or "0".
		final String local = isLocalPhone ? "1" : "0";
		final String bind = isBind ? "1" : "0";
		// Each check starts its own thread. The answer comes back through runOnUiThread of the
		// activity given at construction.
		new Thread(() -> {
			final JSONObject result = AccountApi.call("/phone/sendcode.json", "mobile", phone, "local", local, "bind", bind);
			activity.runOnUiThread(() -> listener.onPhoneChecked(result));
		}).start();
	}
}
