package com.qihoo.gamecenter.plugin.common.task;

import android.os.AsyncTask;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * A request to the account (passport) server run in the background: the form built by
 * query(args) is posted, the answer (JSON, or null when the request failed) goes to the callback.
 */
public abstract class QucTask extends AsyncTask<String, Void, String> {
	public static final String PASSPORT_URL = "http://login.account.example/intf.php";
	private IDispatcherCallback callback;

	protected abstract String query(String... args);

	/**
	 * Use this instead of execute(args) so the callback is set first. Like any AsyncTask, it can
	 * run only once.
	 */
	public final void execute(IDispatcherCallback callback, String... args) {
		this.callback = callback;
		execute(args);
	}

	@Override
	protected String doInBackground(String... args) {
		// query runs on the background thread. A failed request gives the callback null.
		return HttpServerAgentImpl.post(PASSPORT_URL, query(args));
	}

	@Override
	protected void onPostExecute(String result) {
		if (callback != null) {
			callback.onFinished(result);
		}
	}

	/** A form body from name, value pairs. */
	public static String form(String... pairs) {
		StringBuilder body = new StringBuilder();
		try {
			// A trailing name without a value is dropped, and a null value is sent as "". E.g.
			// ("a", "x y", "b", null) gives "a=x+y&b=".
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
						.append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return body.toString();
	}

	/** The server's answer, or errno -1 with the network error text when there is none. */
	public static JSONObject parse(String result) {
		try {
			// Null and non-JSON text both give the errno -1 answer.
			return new JSONObject(result);
		} catch (Exception e) {
			try {
				return new JSONObject().put("errno", -1).put("errmsg", StringLookup.getString(StringIds.io_exception));
			} catch (org.json.JSONException never) {
				throw new IllegalStateException(never);
			}
		}
	}
}
