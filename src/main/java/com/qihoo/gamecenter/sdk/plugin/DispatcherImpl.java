package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * The plugin's handler of the calls that show no screen, by function code; the answer (JSON)
 * goes to the callback, which may be null.
 */
public class DispatcherImpl {

	static final String URL_UPLOAD_SCORE = "http://relation.gamebox.360.cn/game/uploadscore?app_key=%s&access_token=%s&score=%s";

	public void execute(Context context, int mode, int functionCode, Intent data, IDispatcherCallback callback) {
		switch (functionCode) {
		case 20:
			request(String.format(URL_UPLOAD_SCORE, data.getStringExtra("app_key"),
					data.getStringExtra("access_token"), data.getStringExtra("score")), callback);
			break;
		default:
			finish(callback, "{\"errno\":-1,\"errmsg\":\"unknown function_code " + functionCode + "\"}");
		}
	}

	/** One GET off the UI thread; the reply goes to the callback on the UI thread. */
	private static void request(final String url, final IDispatcherCallback callback) {
		new Thread(() -> {
			String res = HttpServerAgentImpl.get(url);
			finish(callback, res != null ? res : "{\"errno\":-1,\"errmsg\":\"network error\"}");
		}).start();
	}

	private static void finish(final IDispatcherCallback callback, final String result) {
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(() -> callback.onFinished(result));
		}
	}
}
