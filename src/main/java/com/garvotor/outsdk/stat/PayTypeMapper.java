package com.garvotor.outsdk.stat;

import com.qihoo.gamecenter.plugin.common.state.SecurityStatConst;

/** Stat keys of a pay type: its page, its submit and its success. */
public final class PayTypeMapper {
	/**
	 * Each row holds the pay type key, then the page, submit and success keys; the column passed
	 * to find picks one.
	 */
	private static final String[][] KEYS = {
		{"zfb", SecurityStatConst.ALIPAY_PAGE, SecurityStatConst.ALIPAY_CHARGE, SecurityStatConst.ALIPAY_SUCCESS},
		{"CREDIT_QUICKPAY", SecurityStatConst.CREDIT_CARD_PAGE, SecurityStatConst.CREDIT_CARD_CHARGE, SecurityStatConst.CREDIT_CARD_SUCCESS},
		{"MOBILE_CARD", SecurityStatConst.MOBILE_CARD_PAGE, SecurityStatConst.MOBILE_CARD_CHARGE, SecurityStatConst.MOBILE_CARD_SUCCESS},
		{"JCARD", SecurityStatConst.JCARD_PAGE, SecurityStatConst.JCARD_CHARGE, SecurityStatConst.JCARD_SUCCESS},
		{"360bi", SecurityStatConst.QIHOO_BI_PAGE, SecurityStatConst.QIHOO_BI_CHARGE, SecurityStatConst.QIHOO_BI_SUCCESS},
		{"MOBILE_PAYPALM", SecurityStatConst.SAVINGS_CARD_PAGE, SecurityStatConst.SAVINGS_CARD_CHARGE, SecurityStatConst.SAVINGS_CARD_SUCCESS},
		{"CREDIT_MO9", SecurityStatConst.MO9_CREDIT_PAGE, SecurityStatConst.MO9_CREDIT_CHARGE, SecurityStatConst.MO9_CREDIT_SUCCESS},
	};

	private static String find(String payType, int column) {
		for (String[] row : KEYS) {
			// Keys match without regard to case; an unknown or null type gives OTHERS_PAY_TYPE for
			// every column.
			if (row[0].equalsIgnoreCase(payType)) {
				return row[column];
			}
		}
		return SecurityStatConst.OTHERS_PAY_TYPE;
	}

	public static String toStatKey(String payType) {
		return find(payType, 1);
	}

	public static String getSubmitStatKey(String payType) {
		return find(payType, 2);
	}

	public static String getSuccessStatKey(String payType) {
		return find(payType, 3);
	}
}
