package com.qihoo.gamecenter.sdk.plugin.login.view;

import com.qihoo.gamecenter.sdk.plugin.session.LoginSession;

/**
 * The sdk login flow's controller, told by its pages how the login goes: 0 logged in, 2 failed,
 * 4 Weibo login started (params: WeiboParamsBuilder's map), 12 failed, the fallback login may be tried.
 */
public interface LoginCallback {
	/**
	 * params goes with state 4; WeiboLoginFlow records every state but acts only on 2, 4 and 12.
	 */
	void onStateChanged(int state, Object params);

	LoginSession getLoginSession();
}
