package com.qihoo.gamecenter.sdk.plugin.modules.friendlist;

/** The friend service's addresses, answers and the icon loader's modes. */
public class FriendListConstants {
	/** Icons come from the network, one task after another. */
	public static final int DEFAULT_LOAD_MODE = 0;

	/**
	 * Placeholders in order: access token, then offset and count, both %d, so they must be ints.
	 */
	public static final String URL_RECOMMEND = "http://relation.gamebox.360.cn/friend/recommend?access_token=%s&offset=%d&count=%d";
	public static final String URL_INVITE = "http://relation.gamebox.360.cn/friend/invite";
	/**
	 * The second value is formatted with %s.
	 */
	public static final String URL_CONTACTS = "http://relation.gamebox.360.cn/friend/contacts?access_token=%s&exclude_other_game_friends=%s";
	public static final String URL_USER_INFO = "http://relation.gamebox.360.cn/user/info?access_token=%s&qid=%s";
	public static final String URL_GAME_ICON = "http://relation.gamebox.360.cn/game/icon?gameid=%s";

	public static final int PAGE_SIZE = 10;
	/**
	 * UserInfoRequest gives its listener null for this errno.
	 */
	public static final int ERRNO_LOGIN_EXPIRED = 4001;
	/** The user has as many friends as allowed. */
	public static final int ERRNO_FRIEND_LIMIT = 4103;
}
