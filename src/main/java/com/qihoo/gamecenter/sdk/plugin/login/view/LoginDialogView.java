package com.qihoo.gamecenter.sdk.plugin.login.view;

/** A page of the sdk login flow. */
public interface LoginDialogView {
	/**
	 * Takes this page off screen; callers report results separately.
	 */
	void hide();
}
