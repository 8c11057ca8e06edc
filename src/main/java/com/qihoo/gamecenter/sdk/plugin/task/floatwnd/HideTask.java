package com.qihoo.gamecenter.sdk.plugin.task.floatwnd;

/**
 * The menu's auto-hide: runs its listener when due, unless cancelled first.
 */
class HideTask implements Runnable {
	private final Runnable listener;
	private boolean cancelled;

	HideTask(Runnable listener) {
		this.listener = listener;
	}

	public void run() {
		if (!cancelled) {
			listener.run();
		}
	}

	void cancel() {
		cancelled = true;
	}
}
