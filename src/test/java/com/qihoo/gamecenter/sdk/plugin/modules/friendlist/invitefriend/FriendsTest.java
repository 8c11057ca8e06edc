package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.plugin.DispatcherImpl;
import com.qihoo.gamecenter.sdk.plugin.login.view.WeiboLoginFlow;
import com.qihoo.gamecenter.sdk.plugin.profile.view.ModifyNickView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	final List<String> results = new ArrayList<String>();
	StandInServer.Account me;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		me = StandInServer.newAccount("me", "x");
		StandInServer.tokens.put("tk", me);
		StandInServer.newAccount("a", "x").nick = "阿甲";
		StandInServer.newAccount("b", "x").phone = "13800000001";
		StandInServer.accounts.get("b").nick = "小明";
		StandInServer.newAccount("c", "x").phone = "13800000002";
		StandInServer.accounts.get("c").nick = "50%大可";
	}

	/** Opens a function code (or a screen class) through the host, with extras as key, value pairs. */
	ContainerActivity open(Object codeOrScreen, String... extras) throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Intent intent = codeOrScreen instanceof Integer ? new Intent().putExtra("function_code", (Integer) codeOrScreen)
				: new Intent().putExtra(ContainerActivity.EXTRA_SCREEN_CLASS, ((Class<?>) codeOrScreen).getName());
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		Matrix.invokeActivity(game, intent, results::add);
		return Robolectric.buildActivity(ContainerActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	/**
	 * Polls up to 300 times with a 10 ms sleep, about 3 s in all, idling the main looper each
	 * round so posted callbacks run. A final idle and check fail the test if the condition never
	 * holds.
	 */
	static void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Depth-first and root first, so the result follows child order; callers rely on that order
	 * when they take get(0).
	 */
	static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			all(((ViewGroup) v).getChildAt(i), type, out);
		}
		return out;
	}

	/**
	 * Returns the first button whose text matches exactly, or null if none does.
	 */
	static Button button(View root, String text) {
		for (Button b : all(root, Button.class, new ArrayList<Button>())) {
			if (b.getText().toString().equals(text)) {
				return b;
			}
		}
		return null;
	}

	/** The phone's address book (a name and a number a row): 小明 has an account, 妈妈 none. */
	public static class AddressBook extends ContentProvider {
		/**
		 * query ignores selection and order and returns both rows every time. The projection must
		 * have exactly two columns, name then number, or MatrixCursor.addRow throws.
		 */
		static final String[][] ROWS = { { "小明", "13800000001" }, { "妈妈", "13900000009" } };

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] row : ROWS) {
				c.addRow(row);
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Reads the first two TextViews of a freshly built row and joins them with "|".
	 */
	static String rowText(ContactsAdapter adapter, int i) {
		List<TextView> texts = all(adapter.getView(i, null, null), TextView.class, new ArrayList<TextView>());
		return texts.get(0).getText() + "|" + texts.get(1).getText();
	}

	@Test
	public void inviteRecommendedFriend() throws Exception {
		// With a, b and c these make 12 accounts besides me, more than one page, so a second
		// request starting at offset 10 is needed.
		for (int i = 0; i < 9; i++) {
			StandInServer.newAccount("x" + i, "x");
		}
		InviteFriendView screen = (InviteFriendView) open(54, "access_token", "tk").getScreen();
		ContactsAdapter adapter = screen.recommendView.mAdapter;
		until(() -> adapter.getCount() == 12);
		assertEquals("10", StandInServer.received.get(1).get("offset"));
		assertEquals("阿甲\n可能认识的人|邀请", rowText(adapter, 0));
		assertEquals("邀请好友（0/200）", screen.title.getText().toString());
		adapter.getView(0, null, null).performClick();
		StandInServer.Request invite = StandInServer.await("/friend/invite", 3000);
		assertEquals(StandInServer.accounts.get("a").qid + " recomm tk",
				invite.get("qid") + " " + invite.get("from") + " " + invite.get("access_token"));
		assertEquals("阿甲\n可能认识的人|已邀请", rowText(adapter, 0));

		// An unknown token ends the screen with errno 4001 and finishes the host.
		ContainerActivity host = open(54, "access_token", "expired");
		until(() -> results.size() == 1);
		assertEquals(4001, new JSONObject(results.get(0)).getInt("errno"));
		assertTrue(host.isFinishing());
	}

	@Test
	public void inviteContacts() throws Exception {
		// 小明's phone is bound to his account; 50%大可 has an account but is not in the book
		StandInServer.accounts.put("13800000001", StandInServer.accounts.get("b"));
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		ContainerActivity host = open(54, "access_token", "tk", "sms", "来玩");
		InviteFriendView screen = (InviteFriendView) host.getScreen();
		InviteContactsFriendSubView contacts = screen.contactsView;
		screen.tabView.getTab(1).tabView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Button auth = button(contacts, "开启授权");
		assertTrue(auth.isShown());
		auth.performClick();
		// the system asks for the address book after the consent; the user allows it
		until(() -> shadowOf(host).getLastRequestedPermission() != null);
		assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
		// Cleared so the await below can only see the upload that follows the grant.
		StandInServer.received.clear();
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// The permission is granted before the callback so a later permission check agrees with
		// grant result 0, which is PERMISSION_GRANTED.
		host.onRequestPermissionsResult(0, new String[] { Manifest.permission.READ_CONTACTS }, new int[] { 0 });
		until(() -> contacts.adapter.getCount() == 2);
		assertFalse(auth.isShown());
		// Timeout 0: the upload must already have arrived by the time the list shows two rows.
		assertTrue(StandInServer.await("/friend/addgamefriends", 0).get("contacts").contains("妈妈"));
		// The regex cuts from the line break up to the "|", so only the name and the button label
		// are compared.
		assertEquals("小明|邀请", rowText(contacts.adapter, 0).replaceAll("\n.*\\|", "|"));
		assertEquals("妈妈|邀请", rowText(contacts.adapter, 1).replaceAll("\n.*\\|", "|"));

		contacts.searchEdit.setText("小");
		contacts.searchButton.performClick();
		until(() -> contacts.adapter.getCount() == 1);

		contacts.adapter.getView(0, null, null).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		StandInServer.Request invite = StandInServer.await("/friend/invite", 3000);
		// nick_name is "null" because this host got no nick_name extra.
		assertEquals("13800000001 来玩 null", invite.get("phones") + " " + invite.get("sms") + " " + invite.get("nick_name"));
		until(() -> "已向小明发送邀请".equals(contacts.tipView.getText().toString()));

		StandInServer.on("/friend/invite", r -> StandInServer.answer(4103, "好友已满", null));
		contacts.adapter.getView(0, null, null).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		menu.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for a dialog other than the menu, the one that shows the 4103 answer.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != menu);
		assertEquals("您的好友数量已达上限，可以到玩友中管理好友",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void dispatcherSearchesAndInvites() throws Exception {
		Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();
		StandInServer.books.put(me.qid, new JSONArray("[{\"name\":\"小明\",\"phone\":\"1\"},{\"name\":\"50%大可\",\"phone\":\"2\"}]"));
		// Each pair is a pattern and the nicks it must return in book order. "/" escapes the "%"
		// after it, so "%50/%%" matches a literal percent sign; "_" matches exactly one character.
		// The pattern is also the assert message.
		String[][] cases = { { "%%", "小明,50%大可" }, { "%小%", "小明" }, { "%50/%%", "50%大可" }, { "_明", "小明" },
				{ "%X%", "" } };
		for (String[] c : cases) {
			results.clear();
			new DispatcherImpl().execute(ctx, 1, 25, new Intent().putExtra("access_token", "tk").putExtra("nike_like", c[0]),
					results::add);
			until(() -> results.size() == 1);
			JSONArray data = new JSONObject(results.get(0)).getJSONArray("data");
			List<String> nicks = new ArrayList<String>();
			for (int i = 0; i < data.length(); i++) {
				nicks.add(data.getJSONObject(i).getString("nick"));
			}
			assertEquals(c[0], c[1], String.join(",", nicks));
		}
		results.clear();
		// A bad token answers errno 4001 here as well.
		new DispatcherImpl().execute(ctx, 1, 19, new Intent().putExtra("access_token", "bad").putExtra("phones", "1"), results::add);
		until(() -> results.size() == 1);
		assertEquals(4001, new JSONObject(results.get(0)).getInt("errno"));
	}

	@Test
	public void userCards() throws Exception {
		StandInServer.profiles.put(me.qid, new JSONObject().put("gender", "男").put("region", "北京").put("age", "20")
				.put("constellation", "白羊座").put("signature", "你好").put("recent_games", new JSONArray().put("g1")));
		// My own card takes its nick from the nick_name extra rather than from the server.
		ContainerActivity host = open(53, "access_token", "tk", "nick_name", "我");
		until(() -> ((TextView) host.findViewById(40000104)).getText().toString().equals("男"));
		assertEquals("我", ((TextView) host.findViewById(40000102)).getText().toString());
		assertFalse(host.findViewById(40000113).isShown());
		Button edit = (Button) host.findViewById(40000125);
		assertEquals("修改个人信息", edit.getText().toString());
		edit.performClick();
		assertEquals("去玩友中完善个人资料吧~", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		StandInServer.profiles.put(StandInServer.accounts.get("a").qid, new JSONObject().put("recent_games", new JSONArray().put("g1").put("g2")));
		ContainerActivity other = open(53, "access_token", "tk", "qid", StandInServer.accounts.get("a").qid);
		until(() -> other.findViewById(40000116).isShown());
		assertEquals("未知", ((TextView) other.findViewById(40000104)).getText().toString());
		assertFalse(other.findViewById(40000124).isShown());
		int[] colours = new int[2];
		for (int i = 0; i < 2; i++) {
			ImageView icon = (ImageView) other.findViewById(40000115 + i);
			colours[i] = ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(1, 1);
		}
		// The two recent-game icons must differ, and neither pixel may be 0, which would be fully
		// transparent.
		assertTrue(colours[0] != colours[1] && colours[0] != 0 && colours[1] != 0);

		ContainerActivity expired = open(53, "access_token", "old");
		// With an unknown token the screen's first child ends up GONE.
		until(() -> ((ViewGroup) expired.getScreen()).getChildAt(0).getVisibility() == View.GONE);
	}

	@Test
	public void nicknameRules() throws Exception {
		ContainerActivity host = open(ModifyNickView.class);
		View root = (View) host.getScreen();
		EditText nick = all(root, EditText.class, new ArrayList<EditText>()).get(0);
		String[][] cases = { { "", "请输入昵称" }, { "a", "昵称太短" }, { "123456", "昵称不能全是数字" }, { "360uGamer", "昵称不能以360U开头" },
				{ "abcdefghijklmno", "昵称太长了" } };
		// Every case is rejected before any request, which the empty received list then confirms.
		for (String[] c : cases) {
			nick.setText(c[0]);
			button(root, "确定").performClick();
			assertEquals(c[1], ((TextView) root.findViewById(6)).getText().toString());
		}
		assertTrue(StandInServer.received.isEmpty());
		// A current user must be set before a nick that passes the local rules is sent.
		CurrentUser.setUser(me.qid, "me", null, me.q, me.t);
		// "阿甲" is a's nick from setUp, so the server reports it as taken.
		nick.setText("阿甲");
		button(root, "确定").performClick();
		until(() -> root.findViewById(6) != null && "该昵称已被使用".equals(((TextView) root.findViewById(6)).getText().toString()));
		nick.setText("小王2");
		button(root, "确定").performClick();
		until(() -> results.size() == 1);
		assertEquals("小王2", new JSONObject(results.get(0)).getString("nick"));
		assertEquals("小王2", me.nick);
		assertTrue(host.isFinishing());
	}

	@Test
	public void weiboBindThenLogin() throws Exception {
		String info = "{\"uid\":\"w1\",\"access_token\":\"wt\",\"name\":\"微博用户\"}";
		ContainerActivity host = open(WeiboLoginFlow.class, "weibo_info", info);
		WeiboLoginFlow flow = (WeiboLoginFlow) host.getScreen();
		Button bind = all(host.getWindow().getDecorView(), Button.class, new ArrayList<Button>()).get(0);
		bind.performClick();
		// Without a phone number the first bind makes two requests, gives no answer to the caller
		// and leaves state at -1.
		until(() -> StandInServer.received.size() == 2);
		assertEquals(-1, flow.state);
		assertTrue(results.isEmpty());

		TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_PHONE_NUMBERS);
		shadowOf(tm).setLine1Number("13900000000");
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// With the SIM absent, a refused login leads to state 2; once the SIM is ready the same
		// press leads to state 12.
		StandInServer.on("WeiboAccount.login", r -> StandInServer.answer(5009, "no", null));
		bind.performClick();
		until(() -> flow.state == 2);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		bind.performClick();
		until(() -> flow.state == 12);

		// Restarting the server drops the refusing handler, so this login succeeds with the phone
		// number as username.
		StandInServer.start();
		ContainerActivity host2 = open(WeiboLoginFlow.class, "weibo_info", info);
		all(host2.getWindow().getDecorView(), Button.class, new ArrayList<Button>()).get(0).performClick();
		until(() -> results.size() == 1);
		assertEquals("13900000000", new JSONObject(results.get(0)).getJSONObject("data").getString("username"));
		assertEquals(0, ((WeiboLoginFlow) host2.getScreen()).state);
		assertEquals(StandInServer.accounts.get("13900000000").qid, CurrentUser.getQid());
		assertTrue(host2.isFinishing());
	}
}
