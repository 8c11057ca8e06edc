package com.qihoo.gamecenter.paysdk.plugin.register.rapid;

import java.util.Map;

/** Receives the answer of the SIM number check ("result": JSON); pages that make none ignore it. */
public interface RegisterCheckResultListener {
	/**
	 * A no-op by default, so only pages that make the check override it.
	 */
	default void onRegisterCheckResult(Map result) {
	}
}
