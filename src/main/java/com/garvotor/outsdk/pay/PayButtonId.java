package com.garvotor.outsdk.pay;

/** View ids of the pay screen (the ordinal is the id; ordinal 0 means "no anchor"). */
public enum PayButtonId {
	/**
	 * Adding or reordering constants changes the view ids; NONE must stay first to keep ordinal 0.
	 */
	NONE, PAY_NAVIGATION_ID, GO_PAY_ID, PAY_CARD_INFO_NUMBER, PAY_CARD_INFO_PASSWORD, QIB_LABEL_ID, QIB_BALANCE_ID,
	CREDIT_CARD_NUMBER, CREDIT_EXPIRE_DATE, CREDIT_CVV, CREDIT_PHONE, SMS_CODE_ID
}
