package com.garvotor.outsdk.pay.card;

import android.content.Context;

import com.qihoo.gamecenter.plugin.common.utils.PreferenceUtils;

/** Whether quick pay must ask for an SMS code whatever the amount (as the pay server's last answer said). */
public final class VerifyPolicy {
	public static boolean isVerifyRequired(Context context) {
		// False until an answer first carries verify_required; the value is kept in preferences
		// beyond the session.
		return PreferenceUtils.getBoolean(context, "pay_verify_required", false);
	}

	public static void setVerifyRequired(Context context, boolean required) {
		PreferenceUtils.putBoolean(context, "pay_verify_required", required);
	}
}
