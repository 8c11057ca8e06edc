package com.qihoo.gamecenter.sdk.plugin.profile.view;

import android.view.View;

/** Shows the tip once it is laid out. */
class ShowTipRunnable implements Runnable {
	private final View tip;

	ShowTipRunnable(ModifyNickDialog dialog, View tip) {
		this.tip = tip;
	}

	public void run() {
		tip.setVisibility(View.VISIBLE);
	}
}
