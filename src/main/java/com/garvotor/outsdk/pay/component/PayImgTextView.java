package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

/** A text with an icon at its left. */
public class PayImgTextView extends TextView {
	public PayImgTextView(Context context) {
		super(context);
	}

	public void init() {
		setGravity(Gravity.CENTER_VERTICAL);
		// The padding is in pixels, not dp.
		setCompoundDrawablePadding(8);
	}

	public void setImageDrawable(Drawable drawable, int width, int height) {
		if (drawable != null) {
			// setCompoundDrawables needs bounds set first. Width and height are pixels, and a null
			// drawable removes the icon.
			drawable.setBounds(0, 0, width, height);
		}
		setCompoundDrawables(drawable, null, null, null);
	}
}
