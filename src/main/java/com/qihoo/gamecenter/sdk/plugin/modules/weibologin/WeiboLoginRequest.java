package com.qihoo.gamecenter.sdk.plugin.modules.weibologin;

/** A Weibo login: the account bound to the Weibo user. */
public class WeiboLoginRequest {
	/**
	 * Sent as the account parameter of WeiboAccount.login.
	 */
	public String account;
	public WeiboLoginInfo weiboInfo;
}
