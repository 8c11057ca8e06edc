package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import com.qihoo.gamecenter.sdk.plugin.bbs.UserQueryHelper;
import com.qihoo.gamecenter.sdk.plugin.utils.ToastUtils;

/** The forum's user query of the post page. */
class UserQueryTaskListener implements UserQueryHelper.Callback {
	private final PostTopicView view;

	UserQueryTaskListener(PostTopicView view) {
		this.view = view;
	}

	public void onQueryStart() {
		view.progressView.show();
	}

	public void onLoginRequired() {
		ToastUtils.showToast(view.activity, "请先登录");
	}
}
