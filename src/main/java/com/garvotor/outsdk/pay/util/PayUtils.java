package com.garvotor.outsdk.pay.util;

import android.content.Intent;

import org.json.JSONObject;

public final class PayUtils {
	/** True when the game says more sections follow the balance header ("source_type" extra). */
	public static boolean getSourceType(Intent intent) {
		// Any nonzero value counts; a missing extra reads as 0, so false.
		return intent.getIntExtra("source_type", 0) != 0;
	}

	/** The host callback: error_code 0 paid, -2 ongoing, 1 failed, -1 cancelled. */
	public static String buildCallbackResult(int resultCode) {
		// Every code other than 0, -2 and 1 gets the cancelled message.
		String msg = resultCode == 0 ? "支付成功" : resultCode == -2 ? "订单已提交" : resultCode == 1 ? "支付失败" : "支付已取消";
		try {
			return new JSONObject().put("error_code", resultCode).put("error_msg", msg).toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** Fen as yuan text: 1000 gives "10", 1050 gives "10.50". */
	public static String toYuan(long fen) {
		return fen % 100 == 0 ? String.valueOf(fen / 100) : String.format("%d.%02d", fen / 100, fen % 100);
	}
}
