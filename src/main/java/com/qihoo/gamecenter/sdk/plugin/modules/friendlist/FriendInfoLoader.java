package com.qihoo.gamecenter.sdk.plugin.modules.friendlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Fetches pictures (game icons, avatars) one after another off the UI thread. */
public class FriendInfoLoader {

	/** A picture to fetch. */
	public interface Task {
		String getUrl();
	}

	/** Gets each task back on the UI thread with its picture, null when it could not be fetched. */
	public interface Callback {
		void onLoaded(Task task, Bitmap bitmap);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Callback callback;
	private ExecutorService executor;

	public FriendInfoLoader(Context context) {
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setMode(int mode) {
	}

	public void start() {
		// Must run before addTask, or execute hits a null executor. Tasks run one at a time in the
		// order added.
		executor = Executors.newSingleThreadExecutor();
	}

	public void addTask(final Task task) {
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(task.getUrl());
				// The callback is read when the result arrives, so the latest one set is used;
				// with none set the result is dropped.
				handler.post(new Runnable() {
					public void run() {
						if (callback != null) {
							callback.onLoaded(task, bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		// Any failure, such as a bad address or network error, gives null; decodeStream also gives
		// null for data it cannot decode.
		try (InputStream in = new URL(HttpServerAgentImpl.redirect(url)).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}
}
