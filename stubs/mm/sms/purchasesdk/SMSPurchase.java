package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the MM SMS purchase SDK. No SMS is sent. Init answers INIT_OK (an order on an SDK
 * not yet initialised runs init first and reports it to the order's listener); an order answers
 * FAIL, unless a test calls setAnswer(code), e.g. 1001 (paid) or 1201 (cancelled).
 */
public class SMSPurchase {

	public static final int INIT_OK = 1001;
	public static final int FAIL = 1202;

	private static final SMSPurchase instance = new SMSPurchase();
	private static int answer = FAIL;
	private boolean initialised;

	/** For tests only: the orders' answer; the SDK starts again not initialised. */
	public static void setAnswer(int code) {
		answer = code;
		instance.initialised = false;
	}

	public static SMSPurchase getInstance() {
		return instance;
	}

	public static String getReason(int code) {
		return code == 1001 || code == 1214 ? "订购成功" : code == 1201 ? "用户取消" : "订购失败 " + code;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void setAppInfo(String appId, String appKey, int skin) {
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		initialised = true;
		listener.onInitFinish(INIT_OK);
	}

	public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener) {
		if (!initialised) {
			smsInit(context, listener);
		}
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		// Called back at once on the caller's thread; the MM SDK answers later, after its SMS.
		listener.onBillingFinish(answer, result);
	}
}
