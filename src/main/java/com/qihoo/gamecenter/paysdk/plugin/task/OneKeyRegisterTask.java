package com.qihoo.gamecenter.paysdk.plugin.task;

import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.qihoo.gamecenter.paysdk.plugin.api.AccountApi;
import com.qihoo.gamecenter.paysdk.plugin.util.PasswordEncryptor;

import java.util.Random;

import org.json.JSONObject;

/**
 * One-key registration: the phone sends an SMS holding a random code and the MD5 of a new random
 * password to the registration number; the server registers the sending number and this task polls
 * it for the result (errno 9999 while pending). errno 0 gives data {name, pwd}; still pending at
 * the end gives data {process_id, pwd}, for StatusCheckTask to go on.
 */
public class OneKeyRegisterTask {
	/** Receives the result on the UI thread. */
	public interface Listener {
		void onRegisterResult(JSONObject result);
	}

	static final String SMS_NUMBER = "10690000000";
	static final int POLLS = 3;
	/** The login page's status check waits about as long as the SMS registration of RegisterMainLayout. */
	static final int STATUS_POLLS = 30;

	public void start(Context context, Intent intent, final Listener listener) {
		Random random = new Random();
		// Always 8 digits: 10000000 plus 0 to 89999999 gives 10000000 to 99999999.
		final String rand = String.valueOf(10000000 + random.nextInt(90000000));
		// Base-36 text of a random long, cut to its first 8 characters.
		final String pwd = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
		new Thread(() -> {
			JSONObject result;
			try {
				// The SMS holds only the encrypted password. The plain pwd reaches the listener in
				// data.
				SmsManager.getDefault().sendTextMessage(SMS_NUMBER, null, "ZC " + PasswordEncryptor.encrypt(pwd) + " " + rand, null, null);
				// At most 3 polls one second apart, about 3 s plus request time before the
				// listener hears back.
				result = poll(1000L, POLLS, "process_id", rand);
				JSONObject data = result.optJSONObject("data") != null ? result.getJSONObject("data") : new JSONObject();
				// pwd and process_id are added whatever errno is; with errno 0 the server's data
				// also holds the name.
				result.put("data", data.put("pwd", pwd).put("process_id", rand));
			} catch (Exception e) {
				// Any failure to send, poll or sleep becomes the answer built from -1 and the
				// exception text.
				result = AccountApi.answer(-1, String.valueOf(e));
			}
			final JSONObject answer = result;
			AccountApi.post(() -> listener.onRegisterResult(answer));
		}).start();
	}

	/** Asks for the result of the registration process up to polls times, pause ms apart. */
	static JSONObject poll(long pause, int polls, String... params) throws InterruptedException {
		JSONObject result = null;
		for (int i = 0; i < polls; i++) {
			// Sleeps before each request, so the first ask comes pause ms after the SMS.
			Thread.sleep(pause);
			result = AccountApi.call("/onekey/status.json", params);
			// Any errno other than 9999 ends polling early. The last answer is returned even if
			// still 9999, and null when polls is 0.
			if (result.optInt("errno") != 9999) {
				break;
			}
		}
		return result;
	}
}
