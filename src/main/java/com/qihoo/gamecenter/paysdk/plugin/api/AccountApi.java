package com.qihoo.gamecenter.paysdk.plugin.api;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The sign-in server's requests: a POST of name/value pairs (null values left out), answered with
 * JSON holding errno and errmsg. A failed request answers errno 100 (network error).
 */
public final class AccountApi {
	static final String HOST = "http://login.account.example";

	public static JSONObject call(String path, String... nameValues) {
		StringBuilder body = new StringBuilder();
		try {
			// Entries are read in name/value pairs. A trailing name with no value is dropped, and
			// so is any pair whose value is null.
			for (int i = 0; i + 1 < nameValues.length; i += 2) {
				if (nameValues[i + 1] != null) {
					// Values are URL-encoded as UTF-8. Names are appended unencoded.
					body.append(body.length() > 0 ? "&" : "").append(nameValues[i]).append('=')
							.append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
				}
			}
			return new JSONObject(HttpServerAgentImpl.post(HOST + path, body.toString()));
		} catch (Exception e) {
			return answer(100, "\u7f51\u7edc\u9519\u8bef");
		}
	}

	/** An answer made here: {"errno":errno,"errmsg":errmsg}. */
	public static JSONObject answer(int errno, String errmsg) {
		try {
			return new JSONObject().put("errno", errno).put("errmsg", errmsg);
		} catch (org.json.JSONException e) {
			// Both names are fixed strings and the values are an int and a String, so put is not
			// expected to throw here.
			throw new IllegalStateException(e);
		}
	}

	/** Runs the work on the UI thread. */
	public static void post(Runnable work) {
		new Handler(Looper.getMainLooper()).post(work);
	}
}
