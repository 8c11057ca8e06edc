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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * All flows run in one method because each answer lands at the next index of results, and later
 * asserts count on the earlier ones.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * Each flow adds exactly one answer, so the first flow's answer is at 0 and the fifth's at 4.
	 */
	final List<String> results = new ArrayList<String>();
	Activity game;

	/** Code 68 from the game through the host; on mobile data the flow warning shows first. */
	ContainerActivity start() {
		Matrix.invokeActivity(game, new Intent().putExtra("function_code", 68), results::add);
		return Robolectric.buildActivity(ContainerActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	/**
	 * Only call this when the host shows the mobile-data warning, since it presses "继续下载" there;
	 * on Wi-Fi that label is not on screen.
	 */
	Activity download(ContainerActivity host) {
		find(host.getWindow().getDecorView(), "继续下载").performClick();
		return Robolectric.buildActivity(DownloadDlgActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	/**
	 * The looper is idled after the press so the work the click posts has run before the caller
	 * reads results.
	 */
	void retryDialog(int button) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadAnswersAndInstalls() throws Exception {
		StandInServer.start();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// later: -2
		ContainerActivity host = start();
		find(host.getWindow().getDecorView(), "下次吧").performClick();
		assertEquals("-2", results.get(0));
		assertTrue(host.isFinishing());
		// no room for the file: the retry dialog; later: false
		download(start());
		retryDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("false", results.get(1));
		// cancel while the file comes: false, and no part of it kept
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 100, 100);
		// The latch holds the server's answer so the file is still coming when cancel is pressed;
		// the 5 s cap frees the server thread if the latch is never counted down.
		CountDownLatch cancelled = new CountDownLatch(1);
		StandInServer.on("/t/ceH2", r -> {
			cancelled.await(5, TimeUnit.SECONDS);
			return "PK";
		});
		Activity dialog = download(start());
		find(dialog.getWindow().getDecorView(), "取消").performClick();
		cancelled.countDown();
		waitFor(() -> results.size() == 3);
		assertEquals("false", results.get(2));
		assertFalse(WanyouDownloadUtil.isDownloaded(dialog));
		// no SD card and the phone's store full, however large: the retry dialog; later: false
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 0, 0);
		download(start());
		retryDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("false", results.get(3));
		// Room is restored so the later flows do not fail on space.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 100, 100);
		// an error offers a retry, which downloads and installs: true
		StandInServer.on("/t/ceH2", r -> {
			throw new Exception("broken");
		});
		host = start();
		dialog = download(host);
		// Starting the server again brings back its default answers, so the retry gets the file
		// where the first try got an error.
		StandInServer.start();
		retryDialog(DialogInterface.BUTTON_POSITIVE);
		// The failed try adds no answer of its own; only the retry's true lands at 4.
		waitFor(() -> results.size() == 5);
		assertEquals("true", results.get(4));
		Intent install = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(dialog.isFinishing());
		// Feeding the dialog's result back to the host is what finishes the host.
		shadowOf(host).receiveResult(dialog.getIntent(), Activity.RESULT_OK, null);
		assertTrue(host.isFinishing());
		// on Wi-Fi the download starts without asking
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		// On Wi-Fi the host starts the download dialog itself, so no label is pressed here.
		assertEquals(DownloadDlgActivity.class.getName(), shadowOf(start()).getNextStartedActivity().getComponent().getClassName());
	}
}
