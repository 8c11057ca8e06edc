package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the China Unicom pay SDK. No SMS: pay answers 2 (fail), unless a test calls
 * setAnswer(true): then the 7-argument pay (older SDK) answers 9 and the 3-argument pay (newer
 * SDK) answers 1. The listener declares both SDK versions' shapes, each as a default.
 */
public class Utils {

	public interface UnipayPayResultListener {
		default void PayResult(String paycode, int flag, String error) {
		}

		default void PayResult(String paycode, int flag, int flag2, String error) {
		}
	}

	private static final Utils instance = new Utils();
	private static boolean yes;

	/** For tests only. */
	public static void setAnswer(boolean answer) {
		yes = answer;
	}

	public static Utils getInstances() {
		return instance;
	}

	public void init(Activity activity, String appId, String cpCode, String cpId, String companyName,
			String telephone, String appName, String uid, UnipayPayResultListener listener) {
	}

	public void setBaseInfo(Context context, boolean otherPays, boolean useSms, String url) {
	}

	public void pay(Context context, String code, String vacCode, String name, String money, String orderId,
			UnipayPayResultListener listener) {
		listener.PayResult(code, yes ? 9 : 2, "");
	}

	public void pay(Context context, String code, UnipayPayResultListener listener) {
		listener.PayResult(code, yes ? 1 : 2, 0, "");
	}
}
