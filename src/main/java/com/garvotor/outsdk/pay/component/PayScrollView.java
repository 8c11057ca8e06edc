package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.widget.ScrollView;

/** A ScrollView that reports size changes (the soft keyboard opening or closing). */
public class PayScrollView extends ScrollView {
	public interface OnSizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	private OnSizeChangedListener listener;

	public PayScrollView(Context context) {
		super(context);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		this.listener = listener;
	}

	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The listener is optional; with none set, only the ScrollView's own handling runs.
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			listener.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
