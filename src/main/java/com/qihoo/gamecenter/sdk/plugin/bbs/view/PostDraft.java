package com.qihoo.gamecenter.sdk.plugin.bbs.view;

/** What the user wrote for a post, kept for a retry. */
class PostDraft {
	/**
	 * Null when the post has no image.
	 */
	final String imagePath;
	final String title;
	final String content;

	PostDraft(String imagePath, String title, String content) {
		this.imagePath = imagePath;
		this.title = title;
		this.content = content;
	}
}
