package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.FriendListConstants;

import org.json.JSONArray;
import org.json.JSONObject;

/** The contacts search's answer ({"errno":0,"data":[...]}) into the list; a failure offers retry. */
class SearchResultCallback implements IDispatcherCallback {
	private final InviteContactsFriendSubView view;
	private final String keyword;
	private final boolean inviteAll;

	SearchResultCallback(InviteContactsFriendSubView view, String keyword, boolean inviteAll) {
		this.view = view;
		this.keyword = keyword;
		this.inviteAll = inviteAll;
	}

	public void onFinished(String data) {
		if (inviteAll) {
			// The invite-all flag is cleared first, whatever the answer.
			InviteContactsFriendSubView.resetInviteAllPending(view);
		}
		try {
			JSONObject json = new JSONObject(data);
			JSONArray list = json.optJSONArray("data");
			// Success needs errno 0 and a data array; anything else falls through to the failure
			// state.
			if (json.optInt("errno", -1) == 0 && list != null) {
				view.showContacts(list, keyword);
				return;
			}
			// A login expiry still ends in the failed loading view below.
			if (json.optInt("errno") == FriendListConstants.ERRNO_LOGIN_EXPIRED && view.subCallback != null) {
				view.subCallback.onLoginExpired("您的登录已经过期，请重新登录游戏。");
			}
		} catch (Exception e) {
		}
		view.isLoading = false;
		view.loadingView.showFailed();
	}
}
