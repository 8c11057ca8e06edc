package com.qihoo.gamecenter.paysdk.plugin.register.rapid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.register.realname.RealNameRegisterMainLayout;
import com.qihoo.gamecenter.paysdk.plugin.register.utils.IdNumberValidator;
import com.qihoo.gamecenter.plugin.common.GarvoTorMd5Util;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.ActivityCallbackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Each test starts from a freshly started StandInServer; the tests read its accounts, captcha
 * codes and captured requests.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * Shared sink: signIn collects the login callback's JSON here, and the capture listener
	 * records tips and register calls; last() reads the newest entry.
	 */
	private final List<String> tips = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
	}

	/** The host opened for a function code, as the login screens open it. */
	private static ContainerActivity open(Intent intent) {
		ContainerActivity host = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		// Even with a condition that always holds, until idles the looper at least twice, so work
		// posted while the activity was set up runs before the screen is read.
		until(() -> true);
		return host;
	}

	/** Runs the main looper until the condition holds (15 s at most). */
	private static void until(BooleanSupplier done) {
		// 750 passes with a 20 ms sleep each gives the 15 s bound; the sleep lets work on other
		// threads progress between idles.
		for (int i = 0; i < 750; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// i > 0 forces a second idle even if the condition already holds, so tasks posted by
			// the first idle also run.
			if (done.getAsBoolean() && i > 0) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Depth-first, parent before children: matches come in layout order, so get(0) is the first
	 * matching view in the tree. The given list is filled and returned.
	 */
	private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			all(((ViewGroup) v).getChildAt(i), type, out);
		}
		return out;
	}

	private static String tip(RegisterMainLayout layout) {
		// Null until a tip has been shown; callers compare with a literal's equals, so null simply
		// fails the check.
		return layout.tipView == null ? null : ((TextView) layout.tipView).getText().toString();
	}

	private static Intent code(int functionCode) {
		return new Intent().putExtra("function_code", functionCode).putExtra("insdk_version", "1.0");
	}

	@Test
	public void nameRegistrationChecksTheNameAndHandsTheAccountToRealName() throws Exception {
		StandInServer.newAccount("taken1", "x");
		ContainerActivity host = open(code(6).putExtra("register_name", "taken1"));
		RegisterMainLayout layout = (RegisterMainLayout) host.getScreen();
		RegisterName page = (RegisterName) layout.namePage;
		assertEquals("taken1", page.nameInput.getText().toString());
		// Moving focus from the name field to the password field starts the availability check of
		// the prefilled name.
		page.nameInput.requestFocus();
		page.pwdInput.requestFocus();
		assertEquals("taken1", StandInServer.await("CommonAccount.checkAccount", 5000).get("account"));
		until(() -> "该帐号已被注册".equals(tip(layout)));

		page.nameInput.setText("gamer_01");
		page.pwdInput.setText("abc123x");
		// From here on the server asks for a captcha, so the first submit only reveals the code
		// row and its tip.
		StandInServer.captcha = true;
		all(page, Button.class, new ArrayList<Button>()).get(0).performClick();
		until(() -> page.codeRow.getVisibility() == View.VISIBLE && "请输入验证码".equals(tip(layout)));
		((View) page.codeImage.getParent()).performClick();
		until(() -> page.token != null);
		page.codeInput.setText(StandInServer.codes.get(page.token));
		// Earlier requests are cleared so the await below can only match the register call made
		// after this point.
		StandInServer.received.clear();
		all(page, Button.class, new ArrayList<Button>()).get(0).performClick();
		StandInServer.Request r = StandInServer.await("CommonAccount.register", 5000);
		assertEquals("4", r.get("type"));
		// The password goes out as its lowercase MD5, not as typed.
		assertEquals(GarvoTorMd5Util.md5LowerCase("abc123x"), r.get("password"));
		// the real-name step first: the new account has given no name yet, so the form shows
		until(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
		// The real-name step is started for a result and carries the new account's qid.
		Intent step = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(StandInServer.accounts.get("gamer_01").qid, step.getStringExtra("qid"));
		ContainerActivity realName = open(step);
		RealNameRegisterMainLayout form = (RealNameRegisterMainLayout) realName.getScreen();
		List<EditText> fields = all(form, EditText.class, new ArrayList<EditText>());
		until(() -> fields.get(0).isShown());
		fields.get(0).setText("张三");
		fields.get(1).setText("11010519491231002X");
		all(form, Button.class, new ArrayList<Button>()).get(0).performClick();
		until(realName::isFinishing);
		// Robolectric does not pass results between activities by itself, so the child's result is
		// handed to the host here.
		shadowOf(host).receiveResult(step, shadowOf(realName).getResultCode(), shadowOf(realName).getResultIntent());
		until(host::isFinishing);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(10, next.getIntExtra("function_code", 0));
		// Name, typed password, login type 1 and qid are joined with "|" so one assertion shows
		// every field on failure.
		assertEquals("gamer_01|abc123x|1|" + StandInServer.accounts.get("gamer_01").qid, next.getStringExtra("login_name") + "|"
				+ next.getStringExtra("login_pwd") + "|" + next.getStringExtra("login_type") + "|" + next.getStringExtra("qid"));
		assertEquals(0, signIn(next));
		// A timeout of 0: the login request must already have arrived.
		assertEquals("gamer_01", StandInServer.await("/login.json", 0).get("name"));
	}

	@Test
	public void smsRegistrationSendsTheSmsAndHandsBackThePhoneAccount() throws Exception {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// With the SIM ready the page sends the SMS; without it a dialog shows and nothing is
		// sent.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams(); // kept across tests
		ContainerActivity host = open(code(6));
		RegisterSMS page = (RegisterSMS) ((RegisterMainLayout) host.getScreen()).smsPage;
		page.passwordInput.setText("abc123x");
		all(page, Button.class, new ArrayList<Button>()).get(0).performClick();
		until(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
		String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		assertEquals("10690000000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		StandInServer.sms("13800138000", sms);
		until(host::isFinishing);
		// The SMS text carries a code after "##"; the completion check sends it back as rand_code.
		assertEquals(sms.split("##")[1], StandInServer.await("/internal/check_is_mobile_register_succ.json", 0).get("rand_code"));
		Intent data = shadowOf(host).getNextStartedActivity();
		assertEquals("10|13800138000|4", data.getIntExtra("function_code", 0) + "|" + data.getStringExtra("login_name") + "|" + data.getStringExtra("login_type"));
		// Unlike name registration, the SMS flow hands back the MD5 of the password as login_pwd.
		assertEquals(GarvoTorMd5Util.md5LowerCase("abc123x"), data.getStringExtra("login_pwd"));
		assertEquals(0, signIn(data));
	}

	/** The account handed back, signed in by the login flow (function code 10); the errno the game gets. */
	private int signIn(Intent handBack) throws Exception {
		tips.clear();
		// The callback's id rides on the intent so the login flow reports its JSON result into
		// tips.
		open(handBack.putExtra("callback_id", ActivityCallbackManager.addCallback(tips::add)));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the flow logs in after 200 ms
		until(() -> !tips.isEmpty());
		// Only the first reported result counts.
		return new JSONObject(tips.get(0)).getInt("errno");
	}

	/** The real-name screen, named, with the extras registration hands on (function code 10). */
	private static Intent realName() {
		return code(10).putExtra("screen_class", RealNameRegisterMainLayout.class.getName()).putExtra("login_name", "gamer_01")
				.putExtra("is_internal_invoke", true);
	}

	@Test
	public void realNameRegistrationAsksTheSwitchChecksTheFormAndReturns103() throws Exception {
		ContainerActivity host = open(realName());
		// Opening the screen first asks the server with check=1; the submit later sends check=0.
		assertEquals("1", StandInServer.await("/internal/real_name_register.json", 5000).get("check"));
		RealNameRegisterMainLayout layout = (RealNameRegisterMainLayout) host.getScreen();
		List<EditText> fields = all(layout, EditText.class, new ArrayList<EditText>());
		until(() -> fields.get(0).isShown());
		Button submit = all(layout, Button.class, new ArrayList<Button>()).get(0);
		// Each row holds a name, an ID number and the tip expected; the second ID differs from the
		// valid one only in its last character.
		String[][] forms = { { "ab", "11010519491231002X", "请输入正确的姓名" }, { "张三", "110105194912310021", "请输入正确的身份证号" } };
		for (String[] f : forms) {
			fields.get(0).setText(f[0]);
			fields.get(1).setText(f[1]);
			submit.performClick();
			// Passes once any shown TextView carries the expected tip.
			until(() -> all(layout, TextView.class, new ArrayList<TextView>()).stream().anyMatch(t -> t.isShown() && f[2].equals(t.getText().toString())));
		}
		// A lowercase x is accepted and sent as typed.
		fields.get(1).setText("11010519491231002x");
		// The ID row's third child is its clear button; once text is entered it shows, with a
		// background that is not a plain ColorDrawable.
		View idClear = ((ViewGroup) fields.get(1).getParent()).getChildAt(2);
		assertTrue(idClear.isShown());
		assertFalse(idClear.getBackground() instanceof ColorDrawable);
		StandInServer.received.clear();
		submit.performClick();
		StandInServer.Request r = StandInServer.await("/internal/real_name_register.json", 5000);
		assertEquals("张三|11010519491231002x|0", r.get("realname") + "|" + r.get("idcard") + "|" + r.get("check"));
		until(host::isFinishing);
		// Result code 103 with login_name goes back to the caller, as the first test's host
		// receives it.
		assertEquals(103, shadowOf(host).getResultCode());
		assertEquals("gamer_01", shadowOf(host).getResultIntent().getStringExtra("login_name"));

		ContainerActivity again = open(realName());
		until(again::isFinishing); // done once: no prompt
	}

	private final OperationListener capture = new OperationListener() {
		public void onOperation(String op, Object arg) {
			tips.add("to_show_tips".equals(op) ? (String) ((Pair) arg).first : op);
		}

		public void onRegister(String name, String pwd, String code, String token, RegisterResultListener cb) {
			tips.add("register " + name + " " + pwd);
		}
	};

	private String last() {
		return tips.isEmpty() ? null : tips.get(tips.size() - 1);
	}

	private static Map<String, String> answer(String json) {
		Map<String, String> m = new HashMap<String, String>();
		// A null answer is marked with http_error_code "1", as a failed request; any JSON with
		// "0".
		m.put("http_error_code", json == null ? "1" : "0");
		m.put("result", json);
		return m;
	}

	@Test
	public void nameAndPasswordRulesAndErrnoBranches() {
		// Pages built on a bare Activity, outside the host, so the rules run without the server.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		RegisterName page = new RegisterName(a, "1.0", true);
		page.setOperationListener(capture);
		String[][] names = { { "", "用户名不能为空" }, { "a", "用户名不能少于2个字符" }, { "123456", "用户名不能全是数字" },
				{ "360uabc", "用户名不能以360U开头" }, { "abcdefghijklmno", "用户名不能超过14个字符" }, { "名字ab", "用户名不能包含中文" },
				{ "ab-c", "用户名只能包含字母、数字和下划线" } };
		for (String[] n : names) {
			assertFalse(page.checkUsername(n[0]));
			assertEquals(n[1], last());
		}
		// An address-like name passes and sets isEmail, although "." and "@" fail the plain-name
		// rule.
		assertTrue(page.checkUsername("a.b@mail.com") && page.isEmail);
		assertTrue(page.checkUsername("good_name") && !page.isEmail);

		page.nameInput.setText("good_name");
		String[][] pwds = { { "", "密码不能为空" }, { "12345", "密码不能少于6个字符" }, { "111111", "密码过于简单，请重新设置" },
				{ "abcdef", "密码过于简单，请重新设置" }, { "654321", "密码过于简单，请重新设置" }, { "abc123x", "register good_name abc123x" } };
		for (String[] p : pwds) {
			page.pwdInput.setText(p[0]);
			RegisterName.register(page);
			assertEquals(p[1], last());
		}
		// With the agreement unchecked, registration stops before any tip and a dialog asks
		// instead; its second button checks the box and closes it.
		page.agreeBox.setChecked(false, false);
		tips.clear();
		RegisterName.register(page);
		assertNull(last());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(all(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>()).stream()
				.anyMatch(t -> "注册前请先阅读并同意用户协议".equals(t.getText().toString())));
		all(dialog.getWindow().getDecorView(), Button.class, new ArrayList<Button>()).get(1).performClick();
		assertTrue(page.agreeBox.isChecked() && !dialog.isShowing());

		page.onRegisterResult(answer("{\"errno\":1037,\"errmsg\":\"\"}"));
		assertEquals("该帐号已被注册", last());
		tips.clear();
		assertFalse(page.checkUsername("good_name")); // remembered as taken
		assertEquals("该帐号已被注册", last());
		page.onRegisterResult(answer("{\"errno\":1060,\"errmsg\":\"\"}"));
		// Errno 1060 also empties the password field.
		assertEquals("密码不合法|", last() + "|" + page.pwdInput.getText());
		page.onRegisterResult(answer("{\"errno\":5011,\"errmsg\":\"\"}"));
		assertEquals("验证码错误", last());
		// Errno 5011 turns verification on, so the next submit needs a code.
		assertTrue(page.verifyRequired);
		page.onRegisterResult(answer("{\"errno\":99,\"errmsg\":\"\"}"));
		// An unlisted errno shows a toast, not a tip.
		assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsResultBranchesAndChecks() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		RegisterSMS page = new RegisterSMS(a, "1.0", false);
		page.setOperationListener(capture);
		page.passwordInput.setText("111111");
		RegisterSMS.submitRegister(page);
		// The SMS page creates its tip view only when a tip is first shown; 10001 is the id of its
		// text.
		until(() -> page.tipView != null);
		assertEquals("密码过于简单，请重新设置", ((TextView) page.tipView.findViewById(10001)).getText().toString());

		// SMS answers use regist_errno, not errno.
		page.onRegisterResult(answer("{\"regist_errno\":1070}"));
		assertEquals("密码过于简单，请重新设置", ((TextView) page.tipView.findViewById(10001)).getText().toString());
		page.onRegisterResult(answer("{\"regist_errno\":1037}"));
		List<Button> buttons = all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, new ArrayList<Button>());
		// For 1037 name registration is the first button; for other errnos it moves to second.
		assertEquals("用户名注册|返回登录", buttons.get(0).getText() + "|" + buttons.get(1).getText());
		buttons.get(0).performClick();
		assertEquals("to_name_register", last());
		page.onRegisterResult(answer("{\"regist_errno\":9999}"));
		buttons = all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, new ArrayList<Button>());
		assertEquals("用户名注册", buttons.get(1).getText());
		page.onRegisterResult(answer("{\"regist_errno\":1037}"));
		all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, new ArrayList<Button>()).get(1).performClick();
		// The second button of the 1037 dialog finishes the activity.
		assertTrue(a.isFinishing());

		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		page.passwordInput.setText("abc123x");
		tips.clear();
		RegisterSMS.submitRegister(page);
		assertNull(last()); // no SIM: a dialog, nothing sent
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void idNumberChecksumAndDate() {
		assertTrue(IdNumberValidator.isValid("11010519491231002X"));
		assertTrue(IdNumberValidator.isValid("440304199001011233"));
		assertFalse(IdNumberValidator.isValid("440304199001011234")); // check digit
		assertFalse(IdNumberValidator.isValid("440304199002301230")); // 30 February
		assertFalse(IdNumberValidator.isValid("440304209901011230")); // future
		assertFalse(IdNumberValidator.isValid("44030419900101123")); // length
		assertFalse(IdNumberValidator.isValid("4403041990010112A3"));
	}
}
