package com.garvotor.outsdk.pay.listener;

import android.view.View;

/** Events of the pay inputs: a button or IME action (onBtnClick) and a card selection (onSelectChanged). */
public interface CardInfoListener {
	/**
	 * Both methods are empty defaults, so implementers override only the event they need.
	 */
	default void onBtnClick(int code, View view, String amount, String orderCode) {
	}

	default void onSelectChanged(int code, View view, int index) {
	}
}
