package com.qihoo.gamecenter.plugin.common.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;

import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.plugin.common.state.SecurityStatConst;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.SDKVersion;

import java.net.URLEncoder;

/**
 * Uploads the pay screens' statistics (SecurityStatManager) with the device description.
 * execute(qid, stat); the server's answer goes to the callback when there is one.
 */
public class OAFrontSecurity extends AsyncTask<String, Void, String> {

	static final String URL = "http://stat.paysdk.example/front_security.json";

	private final Context mContext;
	private final IDispatcherCallback mCallback;
	private final boolean mPost;

	public OAFrontSecurity(Context context, IDispatcherCallback callback, boolean post) {
		mContext = context;
		mCallback = callback;
		mPost = post;
	}

	@Override
	protected String doInBackground(String... params) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		StringBuilder query = new StringBuilder();
		// params[0] is the qid and params[1] the stat; fewer than two params throws here.
		add(query, SecurityStatConst.UID, params[0]);
		add(query, "stat", params[1]);
		add(query, SecurityStatConst.ANDROID_MODEL, Build.MODEL);
		add(query, SecurityStatConst.ANDROID_VERSION, Build.VERSION.RELEASE);
		add(query, SecurityStatConst.SDK_VERSION_NAME, SDKVersion.VERSION_NAME);
		add(query, SecurityStatConst.SCREEN_SIZE, dm.widthPixels + "x" + dm.heightPixels);
		// Both methods send the same fields. A failed request gives the callback null.
		return mPost ? HttpServerAgentImpl.post(URL, query.toString())
				: HttpServerAgentImpl.get(URL + "?" + query);
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread; without a callback the answer is dropped.
		if (mCallback != null) {
			mCallback.onFinished(result);
		}
	}

	private static void add(StringBuilder query, String key, String value) {
		try {
			// Null values are sent as empty. "&" goes before every pair except the first.
			query.append(query.length() == 0 ? "" : "&").append(key).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
