package com.garvotor.outsdk.pay.verify;

import java.util.HashMap;

/** When each user/phone pair may ask for the next SMS code. */
public final class SmsIntervalStore {
	private static final HashMap<String, Long> nextTimes = new HashMap<String, Long>();

	public static void save(String key, long intervalSeconds, String message) {
		// The interval is in seconds; saving again for a key replaces its earlier time.
		nextTimes.put(key, System.currentTimeMillis() + intervalSeconds * 1000);
	}

	/** Seconds left before a new code may be sent for the key (0 when none is pending). */
	public static long getWait(String key) {
		Long next = nextTimes.get(key);
		// Rounds up, so 1.2 s left gives 2; a time already past gives 0.
		return next == null ? 0 : Math.max(0, (next - System.currentTimeMillis() + 999) / 1000);
	}
}
