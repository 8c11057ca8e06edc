package com.qihoo.gamecenter.sdk.plugin.bbs.view;

/** A tap beside the image options closes them. */
class ContainerHelper extends CancelClickListener {
	ContainerHelper(PostTopicView view) {
		// Same action as the cancel button.
		super(view);
	}
}
