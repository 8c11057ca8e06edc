package com.qihoo.gamecenter.paysdk.plugin.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.api.LoginRequest;
import com.qihoo.gamecenter.paysdk.plugin.register.view.CustomCheckBox;
import com.qihoo.gamecenter.paysdk.plugin.util.NetworkUtil;
import com.qihoo.gamecenter.paysdk.plugin.util.PasswordEncryptor;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.state.SecurityStatManager;
import com.qihoo.gamecenter.plugin.common.utils.PreferenceUtils;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.ActivityCallbackManager;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.StandInServer.Account;

/** The login flow of the SDK host (function codes 10 and 14) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
	/**
	 * Last value given to the callback; tests reset it to null before each launch they wait on.
	 */
	private String result;
	private ShadowTelephonyManager phone;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// the plugin's settings object is kept in a static field: a new one for each test's application
		ReflectionHelpers.setStaticField(PreferenceUtils.class, "sPre", null);
		// Lets the flow read the phone state; the SIM stays absent unless a test calls simNumber.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
		phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// Clears the last SMS so a wait on a sent SMS only sees this test's.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	private ContainerActivity host(int code) {
		return host(new Intent().putExtra("function_code", code).putExtra("app_key", "game1"));
	}

	/** Starts the host as the game (or a relaunch) does; the result goes to this test's callback. */
	private ContainerActivity host(Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), ContainerActivity.class);
		// An intent that already carries callback_id keeps it; otherwise a new callback stores the
		// data into result.
		if (!intent.hasExtra("callback_id")) {
			intent.putExtra("callback_id", ActivityCallbackManager.addCallback(data -> result = data));
		}
		ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		// 300 ms of looper time lets pages posted at start become visible.
		idle(300);
		return activity;
	}

	private static LoginPageController flow(Activity activity) {
		return (LoginPageController) ((ContainerActivity) activity).getScreen();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the UI thread, letting real time pass for the server, until the condition holds. */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 400 rounds of 10 ms real sleep and 20 ms looper time: about 4 s real, 8 s looper
		// time, then the assert fails.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static boolean shown(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	private static String text(StringIds id) {
		return StringLookup.getString(id);
	}

	private static String tip(View page) {
		View tip = page.findViewById(10001);
		// The page's view with id 10001 must be a TextView, or the cast throws.
		return tip == null ? null : ((TextView) tip).getText().toString();
	}

	private static String md5(String s) {
		return PasswordEncryptor.encrypt(s);
	}

	private int errno() throws Exception {
		return new JSONObject(result).getInt("errno");
	}

	private static View find(View view, Predicate<View> test) {
		if (test.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void simNumber(String number) {
		phone.setSimState(TelephonyManager.SIM_STATE_READY);
		phone.setLine1Number(number);
	}

	@Test
	public void accountLoginNeedsTheCaptchaAfterThreeFailuresAndAnswersTheGame() throws Exception {
		Account alice = StandInServer.newAccount("alice", md5("secret1"));
		ContainerActivity activity = host(10);
		LoginInputDialog login = flow(activity).login;
		login.nameEdit.setText("alice");
		// Four wrong passwords: once three have failed the captcha is required, so its hint and
		// field must show.
		for (int i = 0; i < 4; i++) {
			login.pwdEdit.setText("wrong" + i);
			login.loginButton.performClick();
			await(() -> !login.isLoginProgressing());
		}
		assertEquals(text(StringIds.pay_security_code_hint_tip), login.inputTipText.getText().toString());
		assertTrue(login.isSecurityCodeVisible());
		login.securityCodeContainer.performClick();
		await(() -> login.securityCode != null);
		login.securityCodeEdit.setText(StandInServer.codes.get("sc:" + login.securityCode));
		login.pwdEdit.setText("secret1");
		login.loginButton.performClick();
		await(() -> result != null);
		assertEquals(0, errno());
		// The answer for code 10 has no "user" field.
		assertFalse(new JSONObject(result).has("user"));
		assertTrue(activity.isFinishing());
		assertEquals(alice.qid, CurrentUser.getQid());
		// The remembered password is the MD5, not the plain text.
		assertEquals(md5("secret1"), new AccountList(activity, null).getPassword("alice"));
	}

	@Test
	public void rememberedAccountLogsInByItselfUnlessSwitchedOrCode14() throws Exception {
		StandInServer.newAccount("bob", md5("secret2"));
		LoginInputDialog first = flow(host(10)).login;
		first.nameEdit.setText("bob");
		first.pwdEdit.setText("secret2");
		first.loginButton.performClick();
		await(() -> result != null);
		// Reset so the wait below only sees the automatic login.
		result = null;
		LoginPageController again = flow(host(10));
		assertTrue(shown(again.pages.get(LoginPageController.AUTO_LOGIN)));
		await(() -> result != null);
		assertEquals(0, errno());
		// The automatic login resends the stored MD5.
		assertEquals(md5("secret2"), StandInServer.received.get(StandInServer.received.size() - 1).get("pwd"));

		// Delays the login answer 3 s so the automatic login can be switched off while it runs.
		StandInServer.on("/login.json", r -> {
			Thread.sleep(3000);
			return StandInServer.answer(0, "", null);
		});
		result = null;
		LoginPageController switched = flow(host(10));
		AutoLoginProgress auto = (AutoLoginProgress) switched.pages.get(LoginPageController.AUTO_LOGIN);
		assertTrue(shown(auto));
		// Child 1 of the auto-login page switches to the login page.
		auto.getChildAt(1).performClick();
		assertTrue(shown(switched.login));
		int requests = StandInServer.received.size();
		// Code 14 shows the login page and sends no request.
		assertTrue(shown(flow(host(14)).login));
		assertEquals(requests, StandInServer.received.size());
		// Waits past the delayed answer; the switched-off login must not report anything.
		Thread.sleep(3200);
		idle(100);
		assertNull(result);
	}

	@Test
	public void dropDownPicksAndDeletesRememberedAccounts() throws Exception {
		AccountList stored = new AccountList(Robolectric.buildActivity(Activity.class).get(), null);
		stored.save("carol", md5("pw-carol"));
		stored.save("dave", "auto");
		ContainerActivity activity = host(14);
		LoginInputDialog login = flow(activity).login;
		// dave was saved last, so it is the one filled in.
		assertEquals("dave", login.getLoginName());
		login.dropDownArrow.performClick();
		assertTrue(shown(login.dropDownLayout));
		assertEquals(2, login.dropDownAdapter.getCount());
		login.dropDownList.performItemClick(null, 1, 1);
		assertEquals("carol", login.getLoginName());
		// The password field shows only the first 10 characters of the stored MD5.
		assertEquals(md5("pw-carol").substring(0, 10), login.pwdEdit.getText().toString());
		// Row 0 is now carol's: deleting it clears the name field and carol's stored password,
		// leaving dave as the last account.
		login.dropDownAdapter.getView(0, null, login.dropDownList).findViewById(ViewId.DEL_VIEW_ID.ordinal()).performClick();
		assertEquals("", login.getLoginName());
		assertEquals(1, login.dropDownAdapter.getCount());
		assertNull(new AccountList(activity, null).getPassword("carol"));
		assertEquals("dave", new AccountList(activity, null).getLastAccount().name);
	}

	@Test
	public void registerButtonChecksTheSimNumber() throws Exception {
		LoginPageController flow = flow(host(14));
		LoginInputDialog login = flow.login;
		login.registerButton.performClick();
		// No SIM gives "nosim"; a SIM without a line number gives "nophonenum".
		assertEquals("nosim", ReflectionHelpers.getField(flow.pages.get(LoginPageController.OTHER_PHONE), "regType"));
		phone.setSimState(TelephonyManager.SIM_STATE_READY);
		phone.setSubscriberId("460001234567890");
		login.registerButton.performClick();
		await(() -> !login.isLoginProgressing());
		assertEquals("nophonenum", ReflectionHelpers.getField(flow.pages.get(LoginPageController.OTHER_PHONE), "regType"));
		phone.setLine1Number("13800000001");
		login.registerButton.performClick();
		// An unregistered SIM number is registered at once and goes to set password; the second
		// click finds it registered.
		await(() -> shown(flow.pages.get(LoginPageController.SET_PASSWORD)));
		assertEquals("13800000001", ((SetPasswordDialog) flow.pages.get(LoginPageController.SET_PASSWORD)).loginName);
		assertTrue(StandInServer.accounts.containsKey("13800000001"));
		login.registerButton.performClick();
		await(() -> shown(flow.pages.get(LoginPageController.PHONE_REGISTERED)));
	}

	@Test
	public void oneKeyRegistrationSendsAnSmsAndLogsInAsThePhone() throws Exception {
		simNumber("13800000002");
		ContainerActivity activity = host(10);
		OneKeyLoginDlg oneKey = (OneKeyLoginDlg) flow(activity).pages.get(LoginPageController.ONE_KEY);
		assertTrue(shown(oneKey));
		find(oneKey, v -> v instanceof TextView && text(StringIds.reg_user_experience_join).equals(((TextView) v).getText().toString())).performClick();
		// The plan link opens a web page with function code 40.
		Intent planPage = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(40, planPage.getIntExtra("function_code", 0));
		assertTrue(planPage.getBooleanExtra("WEBVIEW_LAYER_EXTRA_LOAD_URLDATA", false));
		oneKey.onekeyButton.performClick();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		await(() -> sms.getLastSentTextMessageParams() != null);
		StandInServer.SignIn.receiveSms("13800000002", sms.getLastSentTextMessageParams().getText());
		await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent relaunch = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("13800000002", relaunch.getStringExtra("login_name"));
		// The relaunch carries the phone as login name and login type "4" as a String.
		assertEquals("4", relaunch.getStringExtra("login_type"));
		host(relaunch);
		await(() -> result != null);
		assertEquals(0, errno());
	}

	@Test
	public void leavingTheExperiencePlanStopsTheStatistics() throws Exception {
		ReflectionHelpers.setStaticField(SecurityStatManager.class, "sInstance", null); // one per application
		simNumber("13800000007");
		ContainerActivity activity = host(10);
		CustomCheckBox plan = (CustomCheckBox) find(flow(activity).pages.get(LoginPageController.ONE_KEY), v -> v instanceof CustomCheckBox);
		assertTrue(plan.isChecked());
		SecurityStatManager stats = SecurityStatManager.getInstance(activity);
		// Unchecked, nothing reaches the stats endpoint within 500 ms; checked again, "1-63-1" is
		// sent.
		plan.performClick();
		stats.addStatParam("63", "1");
		stats.sendStatParam("100001");
		assertNull(StandInServer.await("/front_security.json", 500));
		plan.performClick();
		stats.addStatParam("63", "1");
		stats.sendStatParam("100001");
		assertEquals("1-63-1", StandInServer.await("/front_security.json", 5000).get("stat"));
	}

	@Test
	public void oneKeyRegistrationStillRunningIsPolledFromTheLoginPage() throws Exception {
		simNumber("13800000006");
		LoginPageController flow = flow(host(10));
		((OneKeyLoginDlg) flow.pages.get(LoginPageController.ONE_KEY)).onekeyButton.performClick();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		await(() -> shown(flow.login));
		assertTrue(flow.login.inputTipText.getText().toString().startsWith("短信注册处理中"));
		// the registration ends about 8 s after the SMS: 8 polls, 1 s apart, for the SMS registration's 30 s
		for (int i = 0; i < 300 && StandInServer.received.stream().filter(r -> r.path.equals("/onekey/status.json")).count() < 8; i++) {
			Thread.sleep(50);
		}
		StandInServer.SignIn.receiveSms("13800000006", sms.getLastSentTextMessageParams().getText());
		await(() -> result != null);
		assertEquals(0, errno());
		// The final login uses a temporary token starting with "tmp".
		assertTrue(StandInServer.received.get(StandInServer.received.size() - 1).get("token").startsWith("tmp"));
	}

	@Test
	public void setPasswordAfterPhoneRegistrationChecksItAndRelaunchesTheLogin() throws Exception {
		simNumber("13800000003");
		ContainerActivity activity = host(14);
		LoginPageController flow = flow(activity);
		flow.login.registerButton.performClick();
		await(() -> shown(flow.pages.get(LoginPageController.SET_PASSWORD)));
		SetPasswordDialog dlg = (SetPasswordDialog) flow.pages.get(LoginPageController.SET_PASSWORD);
		dlg.passwordInput.setText("abc");
		dlg.confirmButton.performClick();
		// The minimum length, 6, is formatted into the tip.
		assertEquals(String.format(text(StringIds.reg_pwd_too_short), 6), tip(dlg));
		dlg.passwordInput.setText("123456");
		dlg.confirmButton.performClick();
		assertEquals(text(StringIds.reg_pwd_poor), tip(dlg));
		dlg.passwordInput.setText("goodPass9");
		dlg.confirmButton.performClick();
		await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent relaunch = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The relaunch carries the plain password; the server keeps its MD5.
		assertEquals("goodPass9", relaunch.getStringExtra("login_pwd"));
		assertEquals(10, relaunch.getIntExtra("function_code", 0));
		assertEquals(md5("goodPass9"), StandInServer.accounts.get("13800000003").password);
	}

	@Test
	public void registeredPhoneLogsInWithTheTokenOrSetsANewPassword() throws Exception {
		Account account = StandInServer.newAccount("13800000004", md5("old"));
		simNumber("13800000004");
		// An empty password logs in with the token; a new one resets the password, checked after
		// the loop.
		for (String password : new String[] { "", "newPass77" }) {
			result = null;
			LoginPageController flow = flow(host(14));
			flow.login.registerButton.performClick();
			await(() -> shown(flow.pages.get(LoginPageController.PHONE_REGISTERED)));
			PhoneRegistedDialog dlg = (PhoneRegistedDialog) flow.pages.get(LoginPageController.PHONE_REGISTERED);
			dlg.passwordInput.setText(password);
			dlg.confirmButton.performClick();
			await(() -> result != null);
			assertEquals(0, errno());
			if (password.isEmpty()) {
				assertTrue(StandInServer.received.get(StandInServer.received.size() - 1).get("token").startsWith("tmp"));
				// the phone's account then logs in by itself with its Q/T cookies
				result = null;
				host(10);
				await(() -> result != null);
				assertEquals(0, errno());
				// The automatic login sends the account's cookies as "Q=...; T=...".
				assertEquals("Q=" + account.q + "; T=" + account.t, StandInServer.received.get(StandInServer.received.size() - 1).get("qt"));
			}
		}
		assertEquals(md5("newPass77"), account.password);
	}

	@Test
	public void otherNumberRegistersWithTheSmsCode() throws Exception {
		LoginPageController flow = flow(host(14));
		flow.login.registerButton.performClick();
		UseOtherPhoneNumRegDialog other = (UseOtherPhoneNumRegDialog) flow.pages.get(LoginPageController.OTHER_PHONE);
		other.phoneInput.setText("1390000");
		other.submitButton.performClick();
		assertEquals("手机号长度不合法", tip(other));
		other.phoneInput.setText("13900000004");
		other.submitButton.performClick();
		await(() -> shown(flow.pages.get(LoginPageController.REG_WAIT_SMS_CODE)));
		RegWaitSmsCodeDialog sms = (RegWaitSmsCodeDialog) flow.pages.get(LoginPageController.REG_WAIT_SMS_CODE);
		assertFalse(sms.resendButton.isEnabled());
		// Resend stays disabled while the label counts down from 120 s.
		assertTrue(sms.resendButton.getText().toString().endsWith("(120s)"));
		idle(500);
		// Re-entering the page with "again" keeps the countdown going; the label reads 119s about
		// 1.5 s after the first send.
		flow.changeTo(LoginPageController.REG_WAIT_SMS_CODE, Collections.singletonMap("phone_number", "13900000004"), "again");
		idle(1000);
		assertTrue(sms.resendButton.getText().toString().endsWith("(119s)"));
		sms.smsCodeInput.setText("1");
		sms.registerButton.performClick();
		await(() -> tip(sms) != null);
		assertEquals(text(StringIds.serverret_smscode_wrong), tip(sms));
		sms.smsCodeInput.setText(StandInServer.codes.get("13900000004"));
		sms.registerButton.performClick();
		await(() -> shown(flow.pages.get(LoginPageController.SET_PASSWORD)));
		assertEquals("13900000004", ((SetPasswordDialog) flow.pages.get(LoginPageController.SET_PASSWORD)).loginName);
	}

	@Test
	public void findPasswordResetsItWithTheSmsCodeAndLogsIn() throws Exception {
		Account carol = StandInServer.newAccount("carol", md5("c1"));
		carol.phone = "13700000005";
		// With no local number the code is typed on the reset page; with carol's number on the SIM
		// the code is filled in by itself. The final password comes from the second pass.
		for (String local : new String[] { "", carol.phone }) {
			phone.setLine1Number(local);
			result = null;
			LoginPageController flow = flow(host(14));
			flow.login.nameEdit.setText("carol");
			flow.login.forgetPwdText.performClick();
			FindPasswordInputDlg find = (FindPasswordInputDlg) flow.pages.get(LoginPageController.FIND_PASSWORD);
			assertEquals("carol", find.accountInput.getText().toString());
			find.checkButton.performClick();
			if (local.isEmpty()) {
				await(() -> shown(flow.pages.get(LoginPageController.RESET_WITHOUT_SMS_CODE)));
				ResetPwdWithoutSmsCode reset = (ResetPwdWithoutSmsCode) flow.pages.get(LoginPageController.RESET_WITHOUT_SMS_CODE);
				idle(500);
				flow.changeTo(LoginPageController.RESET_WITHOUT_SMS_CODE, Map.of("phone_number", carol.phone, "login_account", "carol"), "again");
				idle(1000);
				assertTrue(reset.refetchButton.getText().toString().endsWith("(119s)"));
				reset.smsCodeInput.setText(StandInServer.codes.get(carol.phone));
				reset.newPasswordInput.setText("carolPw2");
				reset.submitButton.performClick();
			} else {
				await(() -> shown(flow.pages.get(LoginPageController.RESET_WITH_SMS_CODE)));
				ResetPwdWithSmsCode reset = (ResetPwdWithSmsCode) flow.pages.get(LoginPageController.RESET_WITH_SMS_CODE);
				assertEquals(StandInServer.codes.get(carol.phone), reset.smsCode);
				reset.newPwdInput.setText("carolPw3");
				reset.startGameButton.performClick();
			}
			await(() -> result != null);
			assertEquals(0, errno());
		}
		assertEquals(md5("carolPw3"), carol.password);
	}

	@Test
	public void findPasswordChecksTheAccountFirst() throws Exception {
		StandInServer.newAccount("dan", md5("d1"));
		LoginPageController flow = flow(host(14));
		flow.changeTo(LoginPageController.FIND_PASSWORD, null, "test");
		FindPasswordInputDlg find = (FindPasswordInputDlg) flow.pages.get(LoginPageController.FIND_PASSWORD);
		// Each account is rejected on the page, and no request reaches /account/find.json.
		String[][] cases = { { "", text(StringIds.serverret_account_empty) }, { "1234567", text(StringIds.serverret_account_length) },
				{ "10000000000", text(StringIds.serverret_account_format_wronge) }, { "ab<cd", text(StringIds.reg_name_with_special) },
				{ "abcdefghijklmno", String.format(text(StringIds.reg_name_too_long), 14) } };
		for (String[] c : cases) {
			find.accountInput.setText(c[0]);
			find.checkButton.performClick();
			assertEquals(c[0], c[1], tip(find));
		}
		assertNull(StandInServer.await("/account/find.json", 0));
		find.accountInput.setText("nobody");
		find.checkButton.performClick();
		await(() -> text(StringIds.serverret_account_not_exist).equals(tip(find)));
		assertEquals(text(StringIds.find_pwd_input_tip1_2), find.tipText.getText().toString());
		find.accountInput.setText("dan");
		find.checkButton.performClick();
		await(() -> shown(flow.pages.get(LoginPageController.FIND_PASSWORD_HELP)));
	}

	@Test
	public void loginErrorsShowTheirMessages() throws Exception {
		ContainerActivity activity = host(14);
		LoginInputDialog login = flow(activity).login;
		LoginRequest request = new LoginRequest();
		request.init();
		request.setLocalPhoneLogin();
		// A stored Q/T value that the error handling must clear.
		NetworkUtil.putString(activity, "qt_login_qt", "Q=1; T=2");
		Object[][] cases = { { 5007, null, text(StringIds.pay_login_name_or_pwd_error) }, { 5025, null, text(StringIds.pay_login_too_times) },
				{ 1020400, "稍后再试", "稍后再试" }, { 1020400, "", text(StringIds.serverret_autch_wronge_toomuch_times) },
				{ 777, "oops", "oops(777)" }, { 1042, null, text(StringIds.pay_login_name_or_pwd_error) } };
		for (Object[] c : cases) {
			// Every error case must report that the login did not succeed.
			assertFalse(login.handleLoginResult(request, new JSONObject().put("errno", c[0]).put("errmsg", c[1])));
			idle(10);
			assertEquals(c[2], login.inputTipText.getText().toString());
		}
		assertEquals("", NetworkUtil.getString(activity, "qt_login_qt"));
		assertFalse(login.isSecurityCodeVisible());
		// errno 5010 makes the captcha field appear.
		login.handleLoginResult(request, new JSONObject().put("errno", 5010));
		assertTrue(login.isSecurityCodeVisible());
	}
}
