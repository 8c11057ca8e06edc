package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

/** A row of the invite lists: a recommended user (nick, avatar, desc) or a contact (nickName, face). */
public class InviteContact {
	public String qid;
	public String phone;
	public String nick;
	public String nickName;
	public String avatar;
	public String face;
	public String desc;

	/**
	 * Display name: nickName first, then nick, then phone; null if all three are null.
	 */
	String name() {
		return nickName != null ? nickName : nick != null ? nick : phone;
	}
}
