package com.qihoo.gamecenter.paysdk.plugin.login.view;

import java.util.Map;

/** The login page controller: shows one page and hides the others. reason is only a trace text. */
public interface LoginCallback {
	/**
	 * data may be null.
	 */
	void changeTo(int page, Map data, String reason);
}
