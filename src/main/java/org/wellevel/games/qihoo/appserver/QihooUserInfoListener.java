package org.wellevel.games.qihoo.appserver;

public interface QihooUserInfoListener {
	/**
	 * userInfo is null without a usable reply; otherwise check isValid.
	 */
	void onGotUserInfo(QihooUserInfo userInfo);
}
