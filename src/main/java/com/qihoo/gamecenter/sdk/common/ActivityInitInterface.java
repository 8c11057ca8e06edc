package com.qihoo.gamecenter.sdk.common;

/**
 * Implemented by the activity that hosts a plugin screen. A screen hands its result to the host
 * here; the host passes it on to whoever opened the screen.
 */
public interface ActivityInitInterface {

	/**
	 * Called with the screen's result, usually JSON.
	 */
	void execCallback(String result);
}
