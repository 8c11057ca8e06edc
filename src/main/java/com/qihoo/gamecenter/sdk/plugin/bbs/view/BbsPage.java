package com.qihoo.gamecenter.sdk.plugin.bbs.view;

/**
 * A forum page under a HeaderView; the host calls pauseView and onDismissed, the header's back
 * button goBack (false ends the page).
 */
public interface BbsPage {
	default void pauseView() {
	}

	default void onDismissed() {
	}

	/**
	 * False by default, so the back button ends the activity.
	 */
	default boolean goBack() {
		return false;
	}
}
