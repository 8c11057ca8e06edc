package com.qihoo.gamecenter.paysdk.plugin.profile.task;

import android.content.Context;
import android.util.Base64;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.plugin.common.task.QucTask;

import java.io.File;
import java.nio.file.Files;

/** Uploads a picture file as the user's new head picture. */
public class HeadShotApi {
	static final String URL = "http://u.account.example/upload_headshot.json";

	public HeadShotApi(Context context) {
	}

	/** The server's answer (JSON with data.avatar), or null when the file or the request failed. */
	public String upload(String path) {
		try {
			// Reads the whole file into memory and sends it as one unwrapped Base64 field. Every 3
			// bytes become 4 characters, so 300 KB becomes 400 KB of text. java.nio.file needs API
			// 26.
			String picture = Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
			return HttpServerAgentImpl.post(URL, QucTask.form("qid", CurrentUser.getQid(), "head_shot", picture));
		} catch (Exception e) {
			// An unreadable file and a failed request both come back as null.
			return null;
		}
	}
}
