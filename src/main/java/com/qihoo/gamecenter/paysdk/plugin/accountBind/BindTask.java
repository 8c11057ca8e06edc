package com.qihoo.gamecenter.paysdk.plugin.accountBind;

import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import com.qihoo.gamecenter.paysdk.plugin.util.Logger;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * One-key bind of the device's own number: the phone sends an SMS with a random code to the
 * service number, then the server is asked every 5 s, for at most 30 s, whether that SMS bound a
 * number to the signed-in account (errno 9999 = not yet). The answer (or a 9999 one on timeout)
 * goes to params.callback on the main thread as {"result": json}.
 */
public class BindTask extends Thread {
	static final String POLL_URL = "http://openapi.paysdk.example/internal/check_is_mobile_bind_succ.json";
	private final BindTaskParams params;

	public BindTask(BindTaskParams params) {
		this.params = params;
	}

	@Override
	public void run() {
		// The code always has six digits: 100000 plus 0..899999 gives 100000..999999.
		String rand = String.valueOf(100000 + new Random().nextInt(900000));
		try {
			// A failed send is only logged. Polling still runs and, with no SMS, normally ends in
			// the timeout answer.
			SmsManager.getDefault().sendTextMessage("10690000000", null, "BD" + rand, null, null);
		} catch (Exception e) {
			Logger.error("BindTask", "sms not sent: " + e);
		}
		String url = POLL_URL + "?rand_code=" + rand + "&qid=" + CurrentUser.getQid();
		String ret = "{\"errno\":9999}";
		// The time is checked before each request, so with 5 s sleeps there are about six
		// requests, started near 0, 5, 10, 15, 20 and 25 s.
		for (long start = System.currentTimeMillis(); System.currentTimeMillis() - start < 30000L; ) {
			ret = HttpServerAgentImpl.get(url);
			// A null reply also ends polling, and null is what the callback then receives as
			// "result".
			if (ret == null || !ret.contains("\"errno\":9999")) {
				break;
			}
			try {
				Thread.sleep(5000L);
			} catch (InterruptedException e) {
				// An interrupt ends polling early and reports the last answer, normally the 9999
				// one.
				break;
			}
		}
		final Map result = new HashMap();
		result.put("result", ret);
		new Handler(Looper.getMainLooper()).post(() -> params.callback.onResult(result));
	}
}
