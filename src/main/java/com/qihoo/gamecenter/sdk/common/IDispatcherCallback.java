package com.qihoo.gamecenter.sdk.common;

/** Receives the result (usually JSON) of a call into the SDK or of a screen it opened. */
public interface IDispatcherCallback {

	/**
	 * DispatcherImpl calls this on the main thread.
	 */
	void onFinished(String data);
}
