package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import org.json.JSONObject;

/** Takes one page of recommended friends (null when the request failed) into the list. */
class LoadFriendsCallback {
	private final InviteRecommendFriendSubView view;

	LoadFriendsCallback(InviteRecommendFriendSubView view) {
		this.view = view;
	}

	void onResult(JSONObject json) {
		// A null page counts as failure; handleRecommendResponse decides success for a parsed one.
		boolean ok = json != null && view.handleRecommendResponse(json);
		view.onLoadFinished(ok);
		view.updateFooter(ok, true);
	}
}
