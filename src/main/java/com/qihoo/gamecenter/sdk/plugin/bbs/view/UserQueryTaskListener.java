package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.plugin.bbs.UserQueryHelper;
import com.qihoo.gamecenter.sdk.plugin.utils.ToastUtils;

/** The forum's user query when the post page ends; without a login it asks for one. */
class UserQueryTaskListener implements UserQueryHelper.Callback {
	private final PostTopicView view;

	UserQueryTaskListener(PostTopicView view) {
		this.view = view;
	}

	public void onQueryStart() {
		// Shown when the query begins.
		view.progressView.show();
	}

	public void onLoginRequired() {
		// With a login already present this callback does nothing.
		if (!CurrentUser.isLogin()) {
			ToastUtils.showToast(view.activity, "请先登录");
		}
	}
}
