package com.garvotor.outsdk;

import com.garvotor.outsdk.pay.component.PayLoading;

/** Plugin-wide state of one pay session; released when the session ends. */
public final class Dispatcher {
	/**
	 * Closes the loading dialog left open by a pay request; does nothing when none is open.
	 */
	public static void release() {
		PayLoading.INSTANCE.dismiss();
	}
}
