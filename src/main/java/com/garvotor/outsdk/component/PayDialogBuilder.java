package com.garvotor.outsdk.component;

import android.content.Context;

import com.garvotor.outsdk.pay.component.PayDialog;

/** Builds a PayDialog of a given width. */
public class PayDialogBuilder {
	private final PayDialog dialog;

	public PayDialogBuilder(Context context) {
		dialog = new PayDialog(context);
		dialog.applyDefaultStyle();
	}

	public PayDialogBuilder setWidth(int width) {
		dialog.setWidth(width);
		return this;
	}

	/**
	 * Returns the same dialog on every call; the builder does not make a new one.
	 */
	public PayDialog build() {
		return dialog;
	}
}
