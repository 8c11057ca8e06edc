package com.garvotor.outsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.garvotor.outsdk.data.CardStore;
import com.garvotor.outsdk.log.PayLog;
import com.garvotor.outsdk.pay.card.VerifyPolicy;
import com.garvotor.outsdk.pay.component.PayLoading;
import com.garvotor.outsdk.pay.model.BankCard;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Sends the pay requests to the pay server and turns its answers into PayResults. The wallet (zfb) and online
 * banking answer with a pay page that is opened for a result (request codes 1048577 and 2).
 */
public enum PayManager {
	INSTANCE;

	public static final String PAY_URL = "http://mpay.paysdk.example/pay/";

	public interface Listener {
		void onResult(PayResult result, String responseCode, String message);
	}

	/** Requests one action; returns the answer's data, or null when the server refused or failed. */
	public static JSONObject request(Context context, String action, String... keyValues) {
		try {
			StringBuilder url = new StringBuilder(PAY_URL).append(action).append('?');
			// Arguments come in key/value pairs. Pairs with a null value are left out, and an odd
			// trailing key is ignored.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				if (keyValues[i + 1] != null) {
					url.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8")).append('&');
				}
			}
			String ret = HttpServerAgentImpl.getInstance(context).doGetHttpRespIgnoreLocal(url.toString(), false);
			JSONObject json = new JSONObject(ret);
			// A missing errno counts as -1, so it fails too. A failed answer is returned whole,
			// marked with "failed".
			if (json.optInt("errno", -1) != 0) {
				return json.put("failed", true);
			}
			JSONObject data = json.has("data") ? json.getJSONObject("data") : new JSONObject();
			// The top-level errmsg is copied into the data so callers read one object. A missing
			// data gives an empty object.
			return json.optString("errmsg").length() > 0 ? data.put("errmsg", json.optString("errmsg")) : data;
		} catch (Exception e) {
			PayLog.debug("PayManager", "request " + action + " failed: " + e);
			return null;
		}
	}

	public void pay(final Activity activity, final Intent intent, final PayInfo payInfo, final String[] payParams,
			final Listener listener, final String... params) {
		PayLoading.INSTANCE.show(activity);
		// Four fixed pairs come first, then one pair per pay param named p0, p1 and so on: two
		// params give 12 entries.
		final String[] query = new String[8 + (payParams == null ? 0 : payParams.length * 2)];
		query[0] = "type";
		query[1] = payInfo.payType;
		query[2] = "stage";
		// With no stage the value is null, and request leaves the pair out.
		query[3] = params.length > 0 ? params[0] : null;
		query[4] = "qid";
		query[5] = intent.getStringExtra("qihoo_user_id");
		query[6] = "amount";
		query[7] = intent.getStringExtra("pay_amount");
		for (int i = 0; payParams != null && i < payParams.length; i++) {
			query[8 + i * 2] = "p" + i;
			query[9 + i * 2] = payParams[i];
		}
		// The request runs on a worker thread. Its answer is handed back on the main thread, where
		// onAnswer touches dialogs and activities.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override public void run() {
				final JSONObject data = request(activity, "order", query);
				handler.post(new Runnable() {
					@Override public void run() {
						onAnswer(activity, payInfo.payType, data, listener);
					}
				});
			}
		}.start();
	}

	static void onAnswer(Activity activity, String payType, JSONObject data, Listener listener) {
		String payUrl = data == null ? "" : data.optString("pay_url");
		// Only a successful answer with a pay_url opens the pay page, and the loading dialog stays
		// up.
		if (payUrl.length() > 0 && !data.has("failed")) {
			// the result comes back through the host's onActivityResult, where the loading is dismissed
			activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)),
					"zfb".equalsIgnoreCase(payType) ? 1048577 : 2);
			return;
		}
		PayLoading.INSTANCE.dismiss();
		PayResult result = PayResult.FAILURE;
		String message = data == null ? "网络连接失败，请稍后重试" : data.optString("errmsg");
		if (data != null && !data.has("failed")) {
			try {
				// valueOf is exact and case-sensitive; an unknown status throws and becomes
				// FAILURE.
				result = PayResult.valueOf(data.optString("status", "FAILURE"));
			} catch (IllegalArgumentException e) {
				result = PayResult.FAILURE;
			}
			// The stored policy changes only when the answer carries the field.
			if (data.has("verify_required")) {
				VerifyPolicy.setVerifyRequired(activity, data.optBoolean("verify_required"));
			}
			if (data.has("card_id")) {
				CardStore.add(new BankCard(data.optString("card_id"), data.optString("card_no"),
						data.optString("bank_code"), data.optString("bank_name")));
			}
		}
		// A failure never reaches the listener with an empty message.
		if (result == PayResult.FAILURE && message.length() == 0) {
			message = "支付失败，请稍后重试";
		}
		HashMap extras = new HashMap();
		if (data != null) {
			extras.put("innertradecode", data.optString("innertradecode"));
			// interval defaults to "60" when the answer lacks it; with no answer, extras stays
			// empty.
			extras.put("interval", data.optString("interval", "60"));
		}
		result.extras = extras;
		// The second argument is the order id, or "" when no answer came.
		listener.onResult(result, data == null ? "" : data.optString("order_id"), message);
	}
}
