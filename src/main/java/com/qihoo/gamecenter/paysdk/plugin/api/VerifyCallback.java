package com.qihoo.gamecenter.paysdk.plugin.api;

import java.util.Map;

/** Receives the SIM number check (PhoneNumberVerifier) as {"result": json} on the UI thread. */
public interface VerifyCallback {
	/**
	 * The map holds one key, "result", whose value is the answer as JSON text.
	 */
	void onVerifyResult(Map result);
}
