package com.qihoo.gamecenter.sdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the callbacks of started screens until they report. The id goes into the intent as the
 * extra "callback_id"; the host activity takes the callback back out with it.
 */
public class ActivityCallbackManager {

	/**
	 * An id is handed out once and never reused; the callback stays here until removed.
	 */
	private static final Map<Integer, IDispatcherCallback> sCallbacks = new HashMap<Integer, IDispatcherCallback>();
	private static int sNextId = 1;

	public static synchronized int addCallback(IDispatcherCallback callback) {
		int id = sNextId++;
		sCallbacks.put(id, callback);
		return id;
	}

	/**
	 * Gives null for an unknown or already removed id, so a callback is delivered at most once.
	 */
	public static synchronized IDispatcherCallback removeCallback(int id) {
		return sCallbacks.remove(id);
	}
}
