package com.qihoo.gamecenter.sdk.plugin.login.view;

import java.util.Map;

/** A page of the sdk login flow. */
public interface LoginDialogView {
	void show(Map params);

	void hide();
}
