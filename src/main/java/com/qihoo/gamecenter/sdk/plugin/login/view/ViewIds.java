package com.qihoo.gamecenter.sdk.plugin.login.view;

/** View ids by ordinal; NONE comes first because id 0 would mean "no anchor" in a BELOW rule. */
enum ViewIds {
	/**
	 * Ids are ordinals, so inserting or reordering an entry changes every id after it.
	 */
	NONE, WEIBOPHONE_BIND_CHECK_TITLE, WEIBOPHONE_BIND_CHECK_ICON, WEIBOPHONE_BIND_CHECK_TIP, WEIBOPHONE_BIND_CHECK_TIP2
}
