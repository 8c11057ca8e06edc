package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.friendrankingame;

import java.util.ArrayList;
import java.util.List;

/** A user's profile for the card; every text is "" when the server has none. */
public class UserInfo {
	/**
	 * Defaults are "" rather than null, so a field the server leaves out still reads as empty
	 * text.
	 */
	public String gender = "";
	public String region = "";
	public String age = "";
	public String constellation = "";
	public String signature = "";
	/** "self" for the user's own card. */
	public String relation = "";
	/** Ids of the games played lately, newest first. */
	public List<String> recentGames = new ArrayList<String>();
}
