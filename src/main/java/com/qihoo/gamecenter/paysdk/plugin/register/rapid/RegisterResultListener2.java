package com.qihoo.gamecenter.paysdk.plugin.register.rapid;

import java.util.Map;

/** Receives the check of the SIM's number for registration, as {"result": json}. */
public interface RegisterResultListener2 {
	default void onRegisterCheckResult(Map result) {
	}
}
