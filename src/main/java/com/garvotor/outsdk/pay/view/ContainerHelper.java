package com.garvotor.outsdk.pay.view;

import android.content.Context;
import android.widget.TextView;

/** The error-tip bubble that APayContainer places under a wrong field. */
class ContainerHelper {
	final TextView popupView;

	ContainerHelper(APayContainer container, Context context) {
		// The bubble has no text until the container sets one.
		popupView = new TextView(context);
		popupView.setBackgroundColor(0xfffff1e0);
		popupView.setTextColor(0xffff5d4a);
	}
}
