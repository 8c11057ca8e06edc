package com.qihoo.gamecenter.paysdk.plugin.accountBind.view;

/** View ids of the bind pages (their ordinals); ordinal 0 means "no anchor", so it is a dummy. */
public enum VerifyViewId {
	/**
	 * Ids are ordinals, so NONE must stay first. Inserting or reordering entries changes every
	 * later id.
	 */
	NONE,
	VERIFY_PHONE_NUMBER_TITLE_ID,
	VERIFY_PHONE_NUMBER_MESSAGE_ID,
	VERIFY_PHONE_NUMBER_INPUT_ID,
	VERIFY_PHONE_NUMBER_ACTION_ID,
	VERIFY_PHONE_SMS_TIP_ID,
	VERIFY_SMS_CODE_TITLE_ID,
	VERIFY_SMS_CODE_MESSAGE_ID,
	VERIFY_SMS_CODE_INPUT_ID,
	VERIFY_SMS_CODE_REFRESH_ID,
	VERIFY_SMS_CODE_ACTION_ID
}
