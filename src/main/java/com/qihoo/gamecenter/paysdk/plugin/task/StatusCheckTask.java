package com.qihoo.gamecenter.paysdk.plugin.task;

import com.qihoo.gamecenter.paysdk.plugin.api.AccountApi;
import com.qihoo.gamecenter.paysdk.plugin.api.StatusCallback;

import org.json.JSONObject;

/** Polls the server for the end of a login process (a one-key registration) and reports it. */
public class StatusCheckTask {
	private final String processId;
	private final String loginType;
	private final String phoneNumber;
	private final StatusCallback callback;

	public StatusCheckTask(String processId, String loginType, String phoneNumber, StatusCallback callback) {
		this.processId = processId;
		this.loginType = loginType;
		this.phoneNumber = phoneNumber;
		this.callback = callback;
	}

	public void execute() {
		// The poll runs on its own thread, so the caller is never blocked.
		new Thread(() -> {
			JSONObject result;
			try {
				result = OneKeyRegisterTask.poll(1000L, OneKeyRegisterTask.STATUS_POLLS, "process_id", processId, "login_type", loginType, "phone", phoneNumber);
			} catch (InterruptedException e) {
				// An interrupted poll ends quietly, and the callback is never called.
				return;
			}
			final JSONObject answer = result;
			// The answer is handed over through AccountApi.post rather than called from this
			// thread.
			AccountApi.post(() -> callback.onStatusResult(answer));
		}).start();
	}
}
