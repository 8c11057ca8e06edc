package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import android.app.Activity;

import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.FriendListConstants;
import com.qihoo.gamecenter.sdk.plugin.utils.AccountUtil;

import org.json.JSONObject;

/** The friend service's recommendation request: one page from an offset, answered on the UI thread. */
public class DlgClickListener {
	/**
	 * One shared instance; it holds no state, so concurrent requests don't interfere.
	 */
	private static final DlgClickListener INSTANCE = new DlgClickListener();

	public static DlgClickListener getInstance() {
		return INSTANCE;
	}

	public void requestRecommendFriends(final Activity activity, final LoadFriendsCallback cb, final int offset) {
		// Token, offset and page size fill the URL template in that order.
		final String url = String.format(FriendListConstants.URL_RECOMMEND, AccountUtil.getAccessToken(), offset,
				FriendListConstants.PAGE_SIZE);
		new Thread(new Runnable() {
			public void run() {
				String res = HttpServerAgentImpl.getInstance(activity).doGetHttpRespIgnoreLocal(url, true);
				JSONObject json = null;
				try {
					// A null response and an unparsable body both reach the callback as null.
					json = res == null ? null : new JSONObject(res);
				} catch (Exception e) {
				}
				final JSONObject answer = json;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						cb.onResult(answer);
					}
				});
			}
		}).start();
	}
}
