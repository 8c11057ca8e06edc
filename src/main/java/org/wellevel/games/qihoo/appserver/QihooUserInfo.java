package org.wellevel.games.qihoo.appserver;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user (fields=id,name,avatar of the user request). */
public class QihooUserInfo {

	private String id;

	public boolean isValid() {
		// An error reply has no id; optString gives "" and the user is invalid.
		return !TextUtils.isEmpty(id);
	}

	/** Null when the reply is missing or malformed; an error reply gives an invalid user. */
	public static QihooUserInfo parseJson(String res) {
		try {
			// A null res throws here and, like bad JSON, gives null.
			JSONObject json = new JSONObject(res);
			QihooUserInfo info = new QihooUserInfo();
			info.id = json.optString("id");
			return info;
		} catch (JSONException | NullPointerException e) {
			return null;
		}
	}
}
