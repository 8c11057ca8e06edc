package com.qihoo.gamecenter.sdk.plugin.bbs.view;

/** Moves the name suggestions under the name input. */
class SuggestLayoutRunnable implements Runnable {
	private final PostTopicView view;

	SuggestLayoutRunnable(PostTopicView view) {
		this.view = view;
	}

	public void run() {
		// Runs posted, after layout, so the input's position is known.
		PostTopicView.updateSuggestViewPosition(view);
	}
}
