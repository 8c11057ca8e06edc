package org.wellevel.games.qihoo.appserver;

import android.content.Context;

import org.wellevel.games.qihoo.Constants;

/** Fetches the game's invite SMS text; the listener gets the raw JSON reply, or null. */
public class InviteSmsTextTask {

	public static void doRequest(Context context, String appKey, final InviteSmsTextListener listener) {
		// appKey fills the template's single placeholder; the reply arrives on the UI thread.
		String url = String.format(Constants.APP_SERVER_URL_INVITE_SMS_TEXT, appKey);
		AppServerRequest.get(context, url, res -> listener.onInviteSmsTextResult(res));
	}
}
