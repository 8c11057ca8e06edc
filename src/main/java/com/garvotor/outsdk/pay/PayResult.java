package com.garvotor.outsdk.pay;

import java.util.HashMap;

/** Answers of a pay request; extras carries the fields of the last answer (trade code, interval). */
public enum PayResult {
	SUCCESS, FAILURE, ONGOING, LOCERROR, VERIFY_NEEDED, VERIFY_INCORRECT, VERIFY_DEATH, VERIFY_NO_RETRY,
	ORDER_FAILURE, NOT_CREDIT_CARD;

	/**
	 * Null until a pay answer assigns it.
	 */
	public HashMap extras;
}
