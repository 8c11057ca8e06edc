package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.FriendListConstants;

import org.json.JSONObject;

/** The SMS invite's answer: a tip, the friend-limit prompt, or the login expiry. */
class InviteResultCallback implements IDispatcherCallback {
	private final InviteContactsFriendSubView view;
	private final InviteContact contact;

	InviteResultCallback(InviteContactsFriendSubView view, InviteContact contact) {
		this.view = view;
		this.contact = contact;
	}

	public void onFinished(String data) {
		JSONObject json;
		try {
			json = new JSONObject(data);
		} catch (Exception e) {
			// An unparsable answer becomes an empty object, so errno is -1 and the generic failure
			// tip shows.
			json = new JSONObject();
		}
		int errno = json.optInt("errno", -1);
		if (errno == 0) {
			InviteContactsFriendSubView.showTip(view, "已向" + contact.name() + "发送邀请");
		} else if (errno == FriendListConstants.ERRNO_FRIEND_LIMIT) {
			InviteContactsFriendSubView.handleFriendLimit(view, view.activity);
		} else if (errno == FriendListConstants.ERRNO_LOGIN_EXPIRED && view.subCallback != null) {
			view.subCallback.onLoginExpired("您的登录已经过期，请重新登录游戏。");
		} else {
			InviteContactsFriendSubView.showTip(view, json.optString("errmsg", "邀请发送失败"));
		}
	}
}
