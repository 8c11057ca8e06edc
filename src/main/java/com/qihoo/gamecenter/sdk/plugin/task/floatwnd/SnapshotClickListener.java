package com.qihoo.gamecenter.sdk.plugin.task.floatwnd;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.plugin.bbs.view.PostTopicView;
import com.qihoo.gamecenter.sdk.protocols.snapshot.ISnapshot;

/** Opens the post page with the screenshot the game took. */
class SnapshotClickListener implements ISnapshot.Listener {
	private final SettingsView view;

	SnapshotClickListener(SettingsView view) {
		this.view = view;
	}

	public void onSnapshot(String path) {
		Intent intent = (Intent) view.launchIntent.clone();
		intent.putExtra("screen_class", PostTopicView.class.getName());
		intent.putExtra("snap_path", path);
		SettingsView.launchWithCallback(view, intent);
	}
}
