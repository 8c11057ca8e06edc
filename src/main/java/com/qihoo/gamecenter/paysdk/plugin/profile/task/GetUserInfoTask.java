package com.qihoo.gamecenter.paysdk.plugin.profile.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.gamecenter.plugin.common.task.QucTask;

import org.json.JSONObject;

/** Loads the user's profile and head picture in the background for the callback. */
public class GetUserInfoTask extends AsyncTask<Void, Void, JSONObject> {

	/** Gets the profile answer and the head picture (null when there is none). */
	public interface Callback {
		void onUserInfo(JSONObject info, Bitmap avatar);
	}

	private final UserInfoApi api;
	private final Callback callback;
	private Bitmap avatar;

	public GetUserInfoTask(UserInfoApi api, Callback callback) {
		this.api = api;
		this.callback = callback;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		// Runs off the UI thread. The picture is fetched in the same run, so the callback gets
		// profile and picture together.
		JSONObject info = QucTask.parse(api.getUserInfo());
		JSONObject data = info.optJSONObject("data");
		// The picture is fetched only for a non-empty data.avatar URL; otherwise avatar stays
		// null.
		if (data != null && !TextUtils.isEmpty(data.optString("avatar"))) {
			avatar = api.getAvatar(data.optString("avatar"));
		}
		return info;
	}

	@Override
	protected void onPostExecute(JSONObject info) {
		// Runs on the UI thread.
		callback.onUserInfo(info, avatar);
	}
}
