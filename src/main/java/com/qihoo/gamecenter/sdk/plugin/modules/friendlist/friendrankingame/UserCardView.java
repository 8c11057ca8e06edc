package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.friendrankingame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;

/**
 * The friend-rank screen's profile card (function code 53): the card of the user named by the
 * extras "qid" and "nick_name", else the user's own card.
 */
public class UserCardView extends LinearLayout {
	public UserCardView(Activity activity, Intent intent) {
		super(activity);
		setBackgroundColor(Color.parseColor("#F2F2F2"));
		String nick = intent.getStringExtra("nick_name");
		// A missing nick_name falls back to the user's own name; the qid is passed even when null.
		addView(new UserInfoView(activity, intent, intent.getStringExtra("qid"), nick != null ? nick : CurrentUser.getUserName()));
	}
}
