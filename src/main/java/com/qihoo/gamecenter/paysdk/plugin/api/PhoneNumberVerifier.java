package com.qihoo.gamecenter.paysdk.plugin.api;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.qihoo.gamecenter.plugin.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the sign-in server about the SIM's number: errno 0 registers it (mobile, randpwd, qid),
 * 1037 means it is registered already (mobile, tmptoken), 9997 no SIM, others no number.
 */
public class PhoneNumberVerifier {

	public void verify(Context context, Intent intent, final VerifyCallback callback) {
		// The number and IMSI are read on the caller's thread, before the request thread starts.
		final String mobile = Utils.getLocalPhoneNumber(context);
		String imsi = null;
		try {
			// Without the phone-state permission the IMSI stays null and is left out of the
			// request.
			imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (SecurityException e) {
			imsi = null;
		}
		final String sim = imsi;
		final String appKey = intent.getStringExtra("app_key");
		new Thread(() -> {
			final String result = AccountApi.call("/phone/verify.json", "mobile", mobile, "imsi", sim, "app_key", appKey)
					.toString();
			AccountApi.post(() -> {
				Map<String, String> map = new HashMap<String, String>();
				// The value is JSON text: either the server's answer or the local errno 100
				// answer.
				map.put("result", result);
				callback.onVerifyResult(map);
			});
		}).start();
	}
}
