package com.qihoo.gamecenter.plugin.common.http;

import android.content.Context;

import com.qihoo.gamecenter.plugin.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The one way every request of the program goes out. When the system property
 * {@value #SERVER_PROPERTY} is set (e.g. "http://127.0.0.1:8080"), it replaces the scheme, host and
 * port of each URL; path and query stay as the caller wrote them.
 */
public class HttpServerAgentImpl implements HttpServerAgent {

	public static final String SERVER_PROPERTY = "standin.server";
	private static final String TAG = "HttpServerAgent";
	private static final int TIMEOUT = 15000;
	private static HttpServerAgentImpl sInstance;

	public static synchronized HttpServerAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HttpServerAgentImpl();
		}
		return sInstance;
	}

	@Override
	public String doGetHttpRespIgnoreLocal(String url, boolean ignoreLocal) {
		return get(url);
	}

	public static String get(String url) {
		return request(url, null);
	}

	/** POST of an application/x-www-form-urlencoded body. */
	public static String post(String url, String body) {
		// A null body still makes a POST, with an empty body. Only get sends a GET.
		return request(url, body == null ? "" : body);
	}

	/** The URL the request really goes to (see SERVER_PROPERTY). */
	public static String redirect(String url) throws java.net.MalformedURLException {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0) {
			return url;
		}
		return server + new URL(url).getFile();
	}

	private static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(redirect(url)).openConnection();
			// Connecting and reading each get 15 seconds, so a stalled server fails the request.
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, redirects included, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// The log shows the URL as the caller gave it, not the redirected one.
				LogUtil.d(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream; the loop also stops on 0.
			for (int n; (n = in.read(buf)) > 0;) {
				data.write(buf, 0, n);
			}
			in.close();
			return data.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.d(TAG, "request failed: " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
