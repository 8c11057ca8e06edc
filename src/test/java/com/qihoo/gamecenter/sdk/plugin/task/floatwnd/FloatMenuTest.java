package com.qihoo.gamecenter.sdk.plugin.task.floatwnd;

import static com.qihoo.gamecenter.sdk.plugin.Views.find;
import static com.qihoo.gamecenter.sdk.plugin.Views.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.protocols.snapshot.SnapshotMgr;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
	Activity game;
	SettingsView menu;
	View icon;

	@Before
	public void startGame() throws Exception {
		StandInServer.start();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// Each test starts with no snapshot set, since SnapshotMgr holds one across tests.
		SnapshotMgr.setSnapshot(null);
		Matrix.init(game, false, null);
		menu = Matrix.floatWindow;
		icon = ((ViewGroup) menu.getChildAt(0)).getChildAt(0);
	}

	/**
	 * Coordinates are relative to the icon; each call makes a new event whose down time equals its
	 * event time.
	 */
	void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		icon.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	WindowManager.LayoutParams place() {
		return (WindowManager.LayoutParams) menu.getLayoutParams();
	}

	@Test
	public void eachItemStartsItsFunctionThroughTheHost() throws Exception {
		assertTrue(menu.isAttached());
		String[] labels = { "论坛", "客服", "排行榜", "邀请好友", "消息", "截图分享" };
		// Screenshot sharing opens by screen class rather than by function code, so its extra
		// reads 0.
		int[] codes = { 8, 43, 53, 54, 68, 0 };
		Intent started = null;
		for (int i = 0; i < labels.length; i++) {
			touch(MotionEvent.ACTION_DOWN, 5, 5);
			touch(MotionEvent.ACTION_UP, 5, 5);
			assertTrue(menu.isMenuShowing());
			// The menu's items are in the last window added.
			List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews();
			((View) find(windows.get(windows.size() - 1), labels[i]).getParent()).performClick();
			assertFalse(menu.isMenuShowing());
			if (i == 4) { // no companion app: the download prompt
				ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
			started = shadowOf(game).getNextStartedActivity();
			assertEquals(ContainerActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(codes[i], started.getIntExtra("function_code", 0));
		}
		// the screenshot of the game's window opens the post page with it
		assertTrue(new java.io.File(started.getStringExtra("snap_path")).length() > 0);
		assertTrue(started.getStringExtra("screen_class").endsWith("PostTopicView"));
		assertNotNull(StandInServer.await("/floatwnd/stat.json", 2000));
		// the menu hides by itself after 5 s
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_UP, 5, 5);
		// 100 ms past the 5 s hide delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertFalse(menu.isMenuShowing());
		// long press: the hide icon closes the float window through the host (67)
		icon.performLongClick();
		View hideIcon = ((ViewGroup) menu.getChildAt(0)).getChildAt(1);
		assertEquals(View.VISIBLE, hideIcon.getVisibility());
		hideIcon.performClick();
		Intent close = shadowOf(game).getNextStartedActivity();
		assertEquals(67, close.getIntExtra("function_code", 0));
		Robolectric.buildActivity(ContainerActivity.class, close).setup();
		assertNull(Matrix.floatWindow);
		assertFalse(menu.isAttached());
	}

	@Test
	public void serverConfigFlagsHidesAndAddsItems() throws Exception {
		String qid = StandInServer.newAccount("13800000002", null).qid;
		CurrentUser.setUser(qid, null, null, "q2", "t2");
		// Menu configs are keyed by app key, then "/", then qid.
		StandInServer.menuConfigs.put("standin_app_key/" + qid, new JSONObject("{new_message:1,hidden:[rank],extra:[message]}"));
		// the game's next start: the host shows the menu, which asks the server
		Matrix.destroy(game);
		Matrix.init(game, false, null);
		menu = Matrix.floatWindow;
		icon = ((ViewGroup) menu.getChildAt(0)).getChildAt(0);
		// The config must have arrived before the taps, or the menu would open without the extra
		// item.
		waitFor(MenuConfig.getInstance()::hasExtraItems);
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_UP, 5, 5);
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_UP, 5, 5);
		assertEquals(View.VISIBLE, ((ViewGroup) menu.getChildAt(0)).getChildAt(2).getVisibility());
		// the next menu, of a game that lists the forum and the ranking
		Matrix.destroy(game);
		// With this list, 排行榜 must be missing and the extra 消息 must still be added.
		game.setIntent(new Intent().putStringArrayListExtra("float_menu_items", new ArrayList<String>(List.of("bbs", "rank"))));
		Matrix.init(game, false, null);
		menu = Matrix.floatWindow;
		icon = ((ViewGroup) menu.getChildAt(0)).getChildAt(0);
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_UP, 5, 5);
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews();
		View items = windows.get(windows.size() - 1);
		assertNotNull(find(items, "论坛"));
		assertNull(find(items, "排行榜"));
		assertNotNull(find(items, "消息"));
		// back to the default config for the other tests
		StandInServer.start();
		menu.hide();
		menu.show();
		waitFor(() -> !MenuConfig.getInstance().hasExtraItems());
	}

	@Test
	public void dragSnapsToTheNearEdgeAndKeepsThePlace() {
		int iconWidth = icon.getMeasuredWidth();
		android.graphics.Rect screen = new android.graphics.Rect();
		game.getWindow().getDecorView().getWindowVisibleDisplayFrame(screen);
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		// Dragging by width minus 1.5 icon widths lands past the middle. With width 480 and icon
		// 60 the drop is at 395, and the icon snaps to x = 420.
		touch(MotionEvent.ACTION_MOVE, 5 + screen.width() - 3 * iconWidth / 2, 5);
		touch(MotionEvent.ACTION_UP, 5 + screen.width() - 3 * iconWidth / 2, 5);
		assertEquals(screen.width() - iconWidth, place().x);
		assertFalse(menu.isMenuShowing());
		// The snapped x is saved so the icon keeps its place.
		assertEquals(place().x, game.getSharedPreferences("settings_position", 0).getInt("position_x", -1));
		int y = place().y;
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		// Moving from (5, 5) to (-155, 30) shifts the place by (-160, +25): with width 480 and
		// icon 60, x becomes 260.
		touch(MotionEvent.ACTION_MOVE, -155, 30);
		touch(MotionEvent.ACTION_UP, -155, 30);
		assertEquals(screen.width() - iconWidth - 160, place().x);
		assertEquals(y + 25, place().y);
	}
}
