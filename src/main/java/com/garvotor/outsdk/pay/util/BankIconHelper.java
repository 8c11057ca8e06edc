package com.garvotor.outsdk.pay.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.garvotor.outsdk.res.ResourceHelper;

/** Bank icons by bank code: one generic card icon. */
public final class BankIconHelper {
	public static int getBankIconId(String bankCode) {
		// Every bank code, null included, gives the same icon id.
		return 0x040000C8;
	}

	public static Drawable getBankIcon(Context context, String bankCode) {
		// Null when the drawable cannot be built.
		return ResourceHelper.from(context).getDrawable(getBankIconId(bankCode));
	}
}
