package com.qihoo.gamecenter.paysdk.plugin.register.view;

import android.view.View;

/**
 * Turns the box over on each click.
 */
class CheckBoxClickListener implements View.OnClickListener {
	private final CustomCheckBox box;

	CheckBoxClickListener(CustomCheckBox box) {
		this.box = box;
	}

	public void onClick(View v) {
		// Reads the state on every click, so it stays correct after code sets the box.
		box.setChecked(!box.isChecked(), false);
	}
}
