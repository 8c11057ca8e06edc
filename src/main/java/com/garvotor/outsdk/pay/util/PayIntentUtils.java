package com.garvotor.outsdk.pay.util;

import android.content.Intent;

import com.qihoo.gamecenter.plugin.common.utils.Utils;

public final class PayIntentUtils {
	/** The game fixed the amount when it sent a positive "amount" (fen); otherwise the user types it. */
	public static boolean isFixedAmount(Intent intent) {
		// Zero or a negative value also leaves the amount to the user.
		return Utils.toLong(intent.getStringExtra("amount")) > 0;
	}
}
