package com.qihoo.gamecenter.paysdk.plugin.register.rapid;

import java.util.Map;

/** Receives a register answer: "result" (JSON), "http_error_code" ("0" answered, "1" failed). */
public interface RegisterResultListener {
	/**
	 * Read "http_error_code" first; with "1" the request failed.
	 */
	void onRegisterResult(Map result);
}
