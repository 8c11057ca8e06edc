package com.qihoo.gamecenter.sdk.plugin.bbs;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Uploads a post's image; the listener gets {"url": the image's address} or null. */
public class UploadHelper {
	/**
	 * Set this before upload; an unreadable file also reports to it.
	 */
	public BbsHttp.Listener listener;
	private final Activity activity;

	public UploadHelper(Activity activity, Intent intent) {
		this.activity = activity;
	}

	public void upload(String path) {
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			File file = new File(path);
			params.put("name", file.getName());
			// The whole file is read into memory and Base64 grows it by a third: 3 bytes become 4
			// characters.
			params.put("data", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
		} catch (java.io.IOException e) {
			// Called at once on the caller's thread, not through BbsHttp.
			listener.onResult(null);
			return;
		}
		BbsHttp.send(activity, "upload.json", params, true, listener);
	}
}
