package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import android.view.View;

/** A tap on the image: with an image the change/delete options show, without one the gallery opens. */
class ImageClickListener implements View.OnClickListener {
	private final PostTopicView view;

	ImageClickListener(PostTopicView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// The tag "yes" marks a picked image; any other tag means none.
		if ("yes".equals(view.imageView.getTag())) {
			view.imageOptionsOverlay.setVisibility(View.VISIBLE);
		} else {
			PostTopicView.pickImageFromGallery(view);
		}
	}
}
