package com.qihoo.gamecenter.sdk.plugin.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.ActivityCallbackManager;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;

/**
 * Shows DownloadDlgView. Its result ("true" installed, "false" cancelled) goes to the caller's
 * callback (the intent's callback_id) and back to the starting activity as the extra "result".
 */
public class DownloadDlgActivity extends Activity implements ActivityInitInterface {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new DownloadDlgView(this, getIntent()));
	}

	public void execCallback(String result) {
		// Looked up by the intent's callback_id, -1 when the extra is absent; with no callback
		// found only the activity result is set.
		IDispatcherCallback callback = ActivityCallbackManager.removeCallback(getIntent().getIntExtra("callback_id", -1));
		if (callback != null) {
			callback.onFinished(result);
		}
		// The result is set here, but the activity is not finished.
		setResult(RESULT_OK, new Intent().putExtra("result", result));
	}
}
