package com.qihoo.gamecenter.sdk.plugin.modules.friendlist;

/** One entry of the contacts search answer (function code 25). */
public class FriendInfo {
	/**
	 * Unset fields stay null, 0 or false; readers must allow for that.
	 */
	public String qid;
	public String nick;
	public String phone;
	public String face;
	public int sortKey;
	public boolean invited;
	public String group;
	public String weiboNick;
	public String uid;
	public String iconUrl;
}
