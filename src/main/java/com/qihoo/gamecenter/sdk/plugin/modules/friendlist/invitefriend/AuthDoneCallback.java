package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

/** Told when the user has saved the contacts consent. */
public interface AuthDoneCallback {
	/**
	 * Runs once the choices are saved; no arguments report them.
	 */
	void onAuthDone();
}
