package org.wellevel.games.qihoo.appserver;

import android.content.Context;

import org.wellevel.games.qihoo.Constants;
import org.wellevel.games.qihoo.Qihoo360;

/** Trades the authorization code for an access token; the listener gets null on any failure. */
public class TokenInfoTask {

	public static void doRequest(Context context, String code, String appKey, final TokenInfoListener listener) {
		// Placeholders in order: app key, app secret, code; the template must match.
		String url = String.format(Constants.APP_SERVER_URL_GET_TOKEN_BY_CODE, appKey, Qihoo360.mAppSecret, code);
		// Parsing happens on the UI thread.
		AppServerRequest.get(context, url, res -> listener.onGotTokenInfo(TokenInfo.parseJson(res)));
	}
}
