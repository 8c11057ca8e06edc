package org.wellevel.games.qihoo.appserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;

/**
 * One GET through the SDK's HTTP helper, off the UI thread; the reply (null on failure) comes
 * back on the UI thread.
 */
class AppServerRequest {

	interface Reply {
		void onReply(String res);
	}

	static void get(final Context context, final String url, final Reply reply) {
		// Bound to the main looper, so the reply reaches the UI thread whatever thread called get.
		final Handler ui = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			String res = null;
			try {
				// Any exception leaves res null, so the reply is still posted.
				res = HttpServerAgentImpl.getInstance(context).doGetHttpRespIgnoreLocal(url, false);
			} catch (Exception e) {
			}
			// Final copy for the lambda, since res is reassigned.
			final String answer = res;
			ui.post(() -> reply.onReply(answer));
		}).start();
	}
}
