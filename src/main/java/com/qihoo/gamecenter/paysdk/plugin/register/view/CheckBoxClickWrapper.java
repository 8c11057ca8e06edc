package com.qihoo.gamecenter.paysdk.plugin.register.view;

import android.view.View;

/**
 * Turns the box over, then calls the listener the caller set.
 */
class CheckBoxClickWrapper implements View.OnClickListener {
	private final CustomCheckBox box;
	private final View.OnClickListener listener;

	CheckBoxClickWrapper(CustomCheckBox box, View.OnClickListener listener) {
		this.box = box;
		this.listener = listener;
	}

	public void onClick(View v) {
		// The box flips before the listener runs, so isChecked() in the listener gives the new
		// state.
		box.setChecked(!box.isChecked(), false);
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
