package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

/** "更换图片": the gallery opens; the picked image comes back to PostTopicView.onActivityResult. */
class ChangeImageClickListener implements View.OnClickListener {
	private final PostTopicView view;

	ChangeImageClickListener(PostTopicView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// The options hide before the gallery opens.
		view.imageOptionsOverlay.setVisibility(View.GONE);
		PostTopicView.pickImageFromGallery(view);
	}

	/** The file of a picked image: a file Uri's path, or the gallery's data column. */
	static String getPath(Activity activity, Uri uri) {
		// A file Uri needs no query.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		try (Cursor c = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			// Null when there is no cursor or no row; the cursor is closed either way.
			return c != null && c.moveToFirst() ? c.getString(0) : null;
		}
	}
}
