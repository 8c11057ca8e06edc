package org.wellevel.games.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.qihoo.gamecenter.paysdk.plugin.util.PasswordEncryptor;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.plugin.Views;

import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.wellevel.games.Angriness2;
import org.wellevel.games.qihoo.appserver.QihooUserInfo;
import org.wellevel.games.qihoo.appserver.TokenInfo;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QihooBridgeTest.ShadowQihooCallBack.class)
public class QihooBridgeTest {

	/**
	 * Static and shared with the shadow, so setUp clears it.
	 */
	static final LinkedBlockingQueue<String> CALLS = new LinkedBlockingQueue<String>();

	/**
	 * Each callback records one short line instead of reaching native code. The invite line keeps
	 * data and message but drops status.
	 */
	@Implements(QihooCallBack.class)
	public static class ShadowQihooCallBack {
		@Implementation
		protected static void doSdkLoginCallback(boolean isLogin) {
			CALLS.add("login " + isLogin);
		}

		@Implementation
		protected static void doSdkCheckAutoLoginCallBack(boolean autologin) {
			CALLS.add("auto " + autologin);
		}

		@Implementation
		protected static void doSdkGetContactContentCallBack(String data) {
			CALLS.add("contacts " + data);
		}

		@Implementation
		protected static void doSdkInviteFriendCallback(String data, int status, String message) {
			CALLS.add("invite " + data + " " + message);
		}

		@Implementation
		protected static void doSdkInviteFriendCallbackNoInternet() {
			CALLS.add("nointernet");
		}
	}

	Angriness2 activity;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		CALLS.clear();
		// Token and user info are static, so clearing them makes every test start logged out. The
		// user field is private, hence reflection.
		Qihoo360.mTokenInfo = null;
		Field user = Qihoo360.class.getDeclaredField("mQihooUserInfo");
		user.setAccessible(true);
		user.set(null, null);
		activity = Robolectric.buildActivity(Angriness2.class).setup().get();
	}

	/** The next native callback, letting the UI thread run meanwhile. */
	static String next() throws InterruptedException {
		// Up to 250 rounds of 20 ms (about 5 seconds), idling the UI thread each round so
		// callbacks posted there can run. Gives null if nothing arrives.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String call = CALLS.poll(20, TimeUnit.MILLISECONDS);
			if (call != null) {
				return call;
			}
		}
		return null;
	}

	/** Logs in through the SDK login flow (function code 10) as the player types name and password. */
	StandInServer.Account login() throws Exception {
		// The account holds the encrypted password; typing the plain "pw1234" must log in.
		StandInServer.Account a = StandInServer.newAccount("player", PasswordEncryptor.encrypt("pw1234"));
		typeLogin("pw1234");
		assertEquals("login true", next());
		return a;
	}

	/** Opens the SDK login flow as doSdkLogin does and submits the player's name with this password. */
	ContainerActivity typeLogin(String password) {
		// "secret" is later sent as client_secret when the code is traded for a token.
		Qihoo360.doSdkLogin("secret");
		shadowOf(Looper.getMainLooper()).idle();
		// The flow's intent is only recorded and not launched, so the test builds
		// ContainerActivity from it itself.
		Intent flow = shadowOf(activity).getNextStartedActivity();
		assertEquals(10, flow.getIntExtra("function_code", 0));
		ContainerActivity host = Robolectric.buildActivity(ContainerActivity.class, flow).setup().get();
		// The page widgets are private fields reached by name, so renaming them breaks this
		// helper.
		Object page = ReflectionHelpers.getField(host.getScreen(), "login");
		((EditText) ReflectionHelpers.getField(page, "nameEdit")).setText("player");
		((EditText) ReflectionHelpers.getField(page, "pwdEdit")).setText(password);
		((Button) ReflectionHelpers.getField(page, "loginButton")).performClick();
		return host;
	}

	@Test
	public void closingTheLoginScreenAnswersFalseAndALaterLoginTrue() throws Exception {
		// A wrong password leaves the login screen open.
		ContainerActivity host = typeLogin("wrong1");
		Object page = ReflectionHelpers.getField(host.getScreen(), "login");
		// Waits for the failed attempt to finish before the back press, so its answer cannot
		// overlap the close.
		Views.waitFor(() -> !(Boolean) ReflectionHelpers.callInstanceMethod(page, "isLoginProgressing"));
		host.onBackPressed();
		assertEquals("login false", next());
		login(); // answers true, and no second false came before
	}

	@Test
	public void initFetchesInviteText() throws Exception {
		assertEquals("standin_app_key", StandInServer.await("/system/getinvitesmstext", 3000).get("appid"));
		// The invite text arrives in the background; this polls up to 100 times, 20 ms apart.
		for (int i = 0; i < 100 && !Qihoo360.SMS_MSG.endsWith("standin_app_key"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(Qihoo360.SMS_MSG, Qihoo360.SMS_MSG.endsWith("/t/standin_app_key"));
	}

	@Test
	public void loginTradesCodeForTokenAndUserThenAddsFriends() throws Exception {
		Qihoo360.doSdkCheckAutoLogin();
		assertEquals("auto false", next());
		login();
		// Zero wait: the token and user requests must already have been made when login answered
		// true.
		assertEquals("secret", StandInServer.await("/oauth2/access_token", 0).get("client_secret"));
		assertNotNull(StandInServer.await("/user/me.json", 0));
		// Adding friends may come after the login answer, so this request gets up to 3 seconds.
		assertEquals(Qihoo360.mTokenInfo.getAccessToken(), StandInServer.await("/friend/addgamefriends", 3000).get("access_token"));
		Qihoo360.doSdkCheckAutoLogin();
		assertEquals("auto true", next());
	}

	@Test
	public void loginFailuresGiveFalse() throws Exception {
		// An empty authorization code answers false.
		Qihoo360.onGotAuthorizationCode("");
		assertEquals("login false", next());
		// Set by hand because no doSdkLogin call in this test sets it.
		Qihoo360.mAppSecret = "secret";
		Qihoo360.onGotAuthorizationCode("unknown"); // the token server refuses the code
		assertEquals("login false", next());
		Qihoo360.mTokenInfoListener.onGotTokenInfo(TokenInfo.parseJson("{\"access_token\":\"nobody\"}"));
		assertEquals("login false", next()); // the user server refuses the token
		// Unparseable user data gives null rather than an exception.
		assertNull(QihooUserInfo.parseJson("not json"));
		// No failure path may go on to add friends.
		assertNull(StandInServer.await("/friend/addgamefriends", 0));
	}

	@Test
	public void contactsAfterLoginOnly() throws Exception {
		// Before login the request is dropped, and nothing reaches native code.
		Qihoo360.doSdkGetContactContent();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(CALLS.isEmpty());
		login();
		Qihoo360.doSdkGetContactContent();
		// The answer must be JSON with a data array; otherwise parsing throws and the test fails.
		new JSONObject(next().substring("contacts ".length())).getJSONArray("data");
		Qihoo360.doSdkGetContactContentCallBack("{\"errno\":0,\"data\":[{\"qid\":\"1\"}]}");
		assertEquals("contacts {\"errno\":0,\"data\":[{\"qid\":\"1\"}]}", next());
		// A reply without data, or one that is not JSON, is replaced by an empty list with errno 0
		// and errmsg "ok".
		Qihoo360.doSdkGetContactContentCallBack("{\"errno\":0}");
		assertEquals("contacts {\"data\":[],\"errmsg\":\"ok\",\"errno\":0}", next());
		Qihoo360.doSdkGetContactContentCallBack("oops");
		assertEquals("contacts {\"data\":[],\"errmsg\":\"ok\",\"errno\":0}", next());
	}

	@Test
	public void inviteWithoutNetworkShowsDialog() throws Exception {
		// With no active network, invite shows a dialog instead of sending.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Qihoo360.doSdkInviteFriend("[]");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("网络连接失败", shadowOf(dialog).getTitle());
		// Only pressing the button sends "nointernet" to native code.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("nointernet", next());
	}

	@Test
	public void inviteSendsToTheFriendsPhones() throws Exception {
		login();
		String friends = "[{\"phone\":\"13800000001\",\"nick\":\"a\"}]";
		Qihoo360.doSdkInviteFriend(friends);
		// Native code gets the friends string back unchanged, with the invite text; unparseable
		// input gets the same kind of answer.
		assertEquals("invite " + friends + " " + Constants.SMS_MSG, next());
		Qihoo360.doSdkInviteFriend("not json");
		assertEquals("invite not json " + Constants.SMS_MSG, next());
	}

	@Test
	public void friendRankNeedsLogin() throws Exception {
		// Without login only a toast appears, and no screen starts.
		Qihoo360.doSdkDisplayGameFriendRank();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("需要登录才能执行此操作", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		login();
		Qihoo360.doSdkDisplayGameFriendRank();
		shadowOf(Looper.getMainLooper()).idle();
		Intent rank = shadowOf(activity).getNextStartedActivity();
		// The rank screen is function code 53 and carries the current access token.
		assertEquals(53, rank.getIntExtra("function_code", 0));
		assertEquals(Qihoo360.mTokenInfo.getAccessToken(), rank.getStringExtra("access_token"));
	}

	@Test
	public void scoreUploadAfterLogin() throws Exception {
		// Sent before login, so 5 must never be stored; the stored score below is 120.
		Qihoo360.doSdkUploadScore(5);
		StandInServer.Account a = login();
		Qihoo360.doSdkUploadScore(120);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("120", StandInServer.await("/game/uploadscore", 3000).get("score"));
		assertEquals("120", StandInServer.scores.get(a.qid));
	}
}
