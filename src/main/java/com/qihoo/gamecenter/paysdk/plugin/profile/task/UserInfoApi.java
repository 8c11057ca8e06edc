package com.qihoo.gamecenter.paysdk.plugin.profile.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.plugin.common.task.QucTask;

import java.io.InputStream;
import java.net.URL;

/** The signed-in user's profile on the account server, and its head picture. */
public class UserInfoApi {

	public UserInfoApi(Activity activity) {
	}

	/** The server's answer (JSON with data.avatar, the picture's URL), or null. */
	public String getUserInfo() {
		// Uses the qid current when the call runs, not when the task was made.
		return HttpServerAgentImpl.post(QucTask.PASSPORT_URL, QucTask.form("method", "CommonAccount.getUserInfo", "qid", CurrentUser.getQid()));
	}

	/** The picture at url, or null. */
	public Bitmap getAvatar(String url) {
		// The stream is closed whether or not decoding succeeds. Data BitmapFactory cannot decode
		// gives null.
		try (InputStream in = new URL(HttpServerAgentImpl.redirect(url)).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			// A network error also gives null, so a caller cannot tell a missing picture from a
			// failed download.
			return null;
		}
	}
}
