package com.qihoo.gamecenter.sdk.plugin.download;

import static com.qihoo.gamecenter.sdk.plugin.Views.find;
import static com.qihoo.gamecenter.sdk.plugin.Views.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	final List<String> results = new ArrayList<String>();
	Activity game;

	/** Code 68 from the game through the host; on mobile data the flow warning shows first. */
	ContainerActivity start() {
		Matrix.invokeActivity(game, new Intent().putExtra("function_code", 68), results::add);
		return Robolectric.buildActivity(ContainerActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	Activity download(ContainerActivity host) {
		find(host.getWindow().getDecorView(), "继续下载").performClick();
		return Robolectric.buildActivity(DownloadDlgActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	@Test
	public void downloadAnswersAndInstalls() throws Exception {
		StandInServer.start();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 100, 100);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// later: -2
		ContainerActivity host = start();
		find(host.getWindow().getDecorView(), "下次吧").performClick();
		assertEquals("-2", results.get(0));
		assertTrue(host.isFinishing());
		// cancel while the file comes: false, and no part of it kept
		StandInServer.on("/t/ceH2", r -> {
			Thread.sleep(300);
			return "PK";
		});
		Activity dialog = download(start());
		find(dialog.getWindow().getDecorView(), "取消").performClick();
		waitFor(() -> results.size() == 2);
		assertEquals("false", results.get(1));
		assertFalse(WanyouDownloadUtil.isDownloaded(dialog));
		// an error offers a retry, which downloads and installs: true
		StandInServer.on("/t/ceH2", r -> {
			throw new Exception("broken");
		});
		host = start();
		dialog = download(host);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		StandInServer.start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> results.size() == 3);
		assertEquals("true", results.get(2));
		Intent install = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(dialog.isFinishing());
		shadowOf(host).receiveResult(dialog.getIntent(), Activity.RESULT_OK, null);
		assertTrue(host.isFinishing());
		// on Wi-Fi the download starts without asking
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		assertEquals(DownloadDlgActivity.class.getName(), shadowOf(start()).getNextStartedActivity().getComponent().getClassName());
	}
}
