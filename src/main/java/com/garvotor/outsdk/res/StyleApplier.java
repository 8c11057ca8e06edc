package com.garvotor.outsdk.res;

import android.widget.TextView;

/** Text styles of the pay inputs by style number (20: input field). */
public final class StyleApplier {
	private static final StyleApplier INSTANCE = new StyleApplier();

	public static StyleApplier getInstance() {
		return INSTANCE;
	}

	public void apply(TextView view, int style) {
		// Style 20 gets grey text and every other style black; all styles share the hint colour.
		view.setTextColor(style == 20 ? 0xff4c4c4c : 0xff000000);
		view.setHintTextColor(0xffb7b7b7);
	}
}
