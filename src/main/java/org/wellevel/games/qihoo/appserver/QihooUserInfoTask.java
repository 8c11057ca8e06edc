package org.wellevel.games.qihoo.appserver;

import android.content.Context;

import org.wellevel.games.qihoo.Constants;

/** Fetches the user of an access token; the listener gets null when there is no answer. */
public class QihooUserInfoTask {

	public static void doRequest(Context context, String token, String appKey, final QihooUserInfoListener listener) {
		String url = String.format(Constants.APP_SERVER_URL_GET_USER_BY_TOKEN, token);
		// The listener runs on the UI thread with the parsed user, or null.
		AppServerRequest.get(context, url, res -> listener.onGotUserInfo(QihooUserInfo.parseJson(res)));
	}
}
