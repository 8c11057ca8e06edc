package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import static com.qihoo.gamecenter.sdk.plugin.Views.find;
import static com.qihoo.gamecenter.sdk.plugin.Views.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.plugin.web.view.NotOpenView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {
	StandInServer.Account account;
	String qid;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		account = StandInServer.newAccount("13800000001", null);
		qid = account.qid;
		// Every test starts signed in as the new account unless it resets CurrentUser.
		CurrentUser.setUser(qid, null, null, "q1", "t1");
	}

	ContainerActivity open(String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).putExtra("app_key", "k1");
		// Extras come in name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
	}

	@Test
	public void forumLoadsThroughTheLoginRedirect() throws Exception {
		StandInServer.on("/api/forum_url.json", r -> StandInServer.answer(0, "", null));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).putExtra("function_code", 8)
				.putExtra("app_key", "k1");
		ContainerActivity host = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		BBSView forum = (BBSView) host.getScreen();
		// no forum address: the load-error view, whose refresh asks again
		waitFor(() -> find(forum, NotOpenView.class) != null);
		assertEquals(View.GONE, forum.progressView.getVisibility());
		// Restarting the server before the refresh lets the second request get a forum address.
		StandInServer.start();
		find(forum, "刷新").performClick();
		WebView web = find(forum, WebView.class);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The forum is loaded through a login redirect whose method, destUrl and appkey are query
		// parameters.
		Uri login = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertEquals("CommonAccount.loginToBrowser", login.getQueryParameter("method"));
		assertEquals("http://bbs.example/forum-k1.html?tj=zhushou", login.getQueryParameter("destUrl"));
		assertEquals("k1", login.getQueryParameter("appkey"));
		assertEquals(qid, StandInServer.await("/api/forum_url.json", 0).get("qid"));
		assertEquals(View.VISIBLE, web.getVisibility());
		host.onBackPressed();
		assertTrue(host.isFinishing());
	}

	static File image(String name, int bytes) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A real 200×100 PNG; a positive size is then forced with setLength, e.g. 5242881 = 5 ×
		// 1024 × 1024 + 1 bytes, one past the 5M limit.
		if (bytes > 0) {
			new RandomAccessFile(file, "rw").setLength(bytes);
		}
		return file;
	}

	@Test
	public void postWithScreenshotUploadsThenPosts() throws Exception {
		// lastPostTime is reset so the post-rate limit left by an earlier test does not block this
		// one.
		PostTopicView.lastPostTime = 0;
		ContainerActivity host = open("screen_class", PostTopicView.class.getName(), "snap_path", image("shot.png", 0).getPath());
		PostTopicView page = (PostTopicView) host.getScreen();
		assertEquals("yes", page.imageView.getTag());
		// Width in dp is px × 160 / densityDpi; it must be 60 whatever the 200 px source.
		assertEquals(60, page.imageView.getDrawable().getIntrinsicWidth() * 160 / host.getResources().getDisplayMetrics().densityDpi);
		// no forum name yet: the name input with the server's suggestions
		waitFor(() -> page.userNameInput.getVisibility() == View.VISIBLE);
		page.userNameInput.requestFocus();
		find(page.suggestView, "玩家" + qid).performClick();
		assertEquals("玩家" + qid, page.userNameInput.getText().toString());
		page.titleInput.setText("标题");
		page.contentInput.setText("内容");
		// a failed post keeps the draft; its notification opens the page again with it
		StandInServer.on("/api/post.json", r -> StandInServer.answer(1, "", null));
		page.postButton.performClick();
		waitFor(() -> page.postButton.isEnabled());
		assertEquals("发表失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		NotificationManager notifications = host.getSystemService(NotificationManager.class);
		// Firing the notification's PendingIntent starts the host again, and the draft restores
		// title and image.
		shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
		Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		PostTopicView retry = (PostTopicView) Robolectric.buildActivity(ContainerActivity.class, again).setup().get().getScreen();
		assertEquals("标题", retry.titleInput.getText().toString());
		assertEquals("yes", retry.imageView.getTag());
		StandInServer.start();
		// The restart drops accounts, so the signed-in account is put back before posting again.
		StandInServer.accounts.put("13800000001", account);
		page.postButton.performClick();
		waitFor(host::isFinishing);
		assertNotNull(StandInServer.await("/api/upload.json", 0).get("data"));
		StandInServer.Request post = StandInServer.await("/api/post.json", 0);
		assertEquals("玩家" + qid, post.get("user_name"));
		// A successful post removes the failure notification.
		assertEquals(0, shadowOf(notifications).size());
		assertEquals("内容", post.get("content"));
		assertTrue(post.get("image").endsWith("shot.png"));
		// too soon for another post
		retry.userNameInput.setText("玩家" + qid);
		retry.postButton.performClick();
		waitFor(() -> "发帖太频繁，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(PostTopicView.draft);
	}

	@Test
	public void nobodySignedInGetsNoNamesAndCannotPost() throws Exception {
		CurrentUser.setUser(null, null, null, null, null);
		PostTopicView.lastPostTime = 0;
		PostTopicView page = (PostTopicView) open("screen_class", PostTopicView.class.getName()).getScreen();
		waitFor(() -> page.userNameInput.getVisibility() == View.VISIBLE);
		// With nobody signed in, requests carry no qid.
		assertFalse(StandInServer.await("/api/user_name.json", 0).params.containsKey("qid"));
		page.userNameInput.requestFocus();
		assertNotEquals(View.VISIBLE, page.suggestView.getVisibility());
		page.userNameInput.setText("name");
		page.titleInput.setText("标题");
		page.contentInput.setText("内容");
		page.postButton.performClick();
		waitFor(() -> page.postButton.isEnabled());
		assertEquals("发表失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(StandInServer.await("/api/post.json", 0).params.containsKey("qid"));
	}

	@Test
	public void imageChecksAndChange() throws Exception {
		String[][] cases = { { "a.bmp", "0", "只支持jpg、jpeg、gif、png格式的图片" }, { "b.png", "5242881", "图片不能超过5M" },
				{ "none.png", "-1", "图片不存在" } };
		for (String[] c : cases) {
			// "-1" marks a path that does not exist; other sizes are passed to image().
			File file = c[1].equals("-1") ? new File("/no/none.png") : image(c[0], Integer.parseInt(c[1]));
			PostTopicView page = (PostTopicView) open("screen_class", PostTopicView.class.getName(), "snap_path", file.getPath()).getScreen();
			waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("no", page.imageView.getTag());
			assertNull(page.snapPath);
		}
		// no image: a tap opens the gallery; the picked one shows; delete drops it
		ContainerActivity host = open("screen_class", PostTopicView.class.getName());
		PostTopicView page = (PostTopicView) host.getScreen();
		page.imageView.performClick();
		Intent pick = shadowOf(host).getNextStartedActivity();
		// The gallery's result is handed back here; the picked file shows like a snapshot.
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("c.jpg", 0))));
		assertEquals("yes", page.imageView.getTag());
		page.imageView.performClick();
		assertEquals(View.VISIBLE, page.imageOptionsOverlay.getVisibility());
		((View) find(page, "删除图片").getParent()).performClick();
		assertEquals("no", page.imageView.getTag());
		assertNull(page.snapPath);
	}
}
