package com.qihoo.gamecenter.sdk.plugin.task.floatwnd;

/** Closes the menu when its auto-hide time is up. */
class HideTimerListener implements Runnable {
	private final SettingsView view;

	HideTimerListener(SettingsView view) {
		this.view = view;
	}

	public void run() {
		view.hideMenu();
	}
}
