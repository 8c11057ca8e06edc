package org.wellevel.games.qihoo.appserver;

public interface InviteSmsTextListener {
	/**
	 * res is the raw JSON reply, or null when the request failed.
	 */
	void onInviteSmsTextResult(String res);
}
