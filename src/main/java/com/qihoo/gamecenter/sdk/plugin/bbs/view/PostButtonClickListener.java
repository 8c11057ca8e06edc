package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.plugin.ResourceText;
import com.qihoo.gamecenter.sdk.plugin.StringKeys;
import com.qihoo.gamecenter.sdk.plugin.utils.ToastUtils;

/**
 * The post button: checks the fields and the time since the last post, keeps the draft, then
 * uploads the image (if any) and posts.
 */
class PostButtonClickListener implements View.OnClickListener {
	/** The shortest time between two posts. */
	static final long POST_INTERVAL = 30000L;
	private final PostTopicView view;

	PostButtonClickListener(PostTopicView view) {
		this.view = view;
	}

	public void onClick(View v) {
		String title = PostTopicView.getTitleText(view);
		String content = PostTopicView.getContentText(view);
		String tip = null;
		// The checks run in this order and only the first failing one shows; the name counts only
		// while its input shows.
		if (view.userNameInput.getVisibility() == View.VISIBLE && TextUtils.isEmpty(PostTopicView.getUserNameText(view))) {
			tip = ResourceText.getString(StringKeys.topic_user_name_hint);
		} else if (TextUtils.isEmpty(title)) {
			tip = ResourceText.getString(StringKeys.topic_title_hint);
		} else if (TextUtils.isEmpty(content)) {
			tip = ResourceText.getString(StringKeys.topic_content_hint);
		} else if (System.currentTimeMillis() - PostTopicView.lastPostTime < POST_INTERVAL) {
			tip = "发帖太频繁，请稍后再试";
		}
		if (tip != null) {
			ToastUtils.showToast(view.activity, tip);
			return;
		}
		// The draft is kept before sending, so a failure still has it.
		PostTopicView.draft = new PostDraft(view.snapPath, title, content);
		// Blocks a second tap until an answer resets the button.
		view.postButton.setEnabled(false);
		view.postButton.setText("正在发表...");
		// With an image the post goes out from UploadTaskListener, once the address comes.
		if (view.snapPath != null) {
			PostTopicView.getUploadTask(view).upload(view.snapPath);
		} else {
			post(view, null);
		}
	}

	static void post(PostTopicView view, String imageUrl) {
		String name = PostTopicView.getUserNameText(view);
		// An empty name falls back to the account's name; title and content are read again here.
		PostTopicView.getPostTask(view).post(TextUtils.isEmpty(name) ? CurrentUser.getUserName() : name,
				PostTopicView.getTitleText(view), PostTopicView.getContentText(view), imageUrl);
	}
}
