package com.qihoo.gamecenter.paysdk.plugin.accountBind.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.profile.view.ShowProfileDialog;
import com.qihoo.gamecenter.plugin.common.GarvoTorMd5Util;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BindAndProfileTest {
	/**
	 * Collects what the host hands back to the callback; the asserts read the first entry.
	 */
	private final List<String> results = new ArrayList<String>();
	private StandInServer.Account account;

	@Before
	public void signIn() throws Exception {
		StandInServer.start();
		account = StandInServer.newAccount("gamer", "pwdmd5");
		CurrentUser.setUser(account.qid, account.name, null, account.q, account.t);
	}

	/** Opens the screen through the host as the plugin does. */
	private ContainerActivity open(Class<?> screen, boolean landscape) {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Intent intent = new Intent().putExtra(ContainerActivity.EXTRA_SCREEN_CLASS, screen.getName()).putExtra("screen_orientation", landscape);
		Matrix.invokeActivity(game, intent, results::add);
		return Robolectric.buildActivity(ContainerActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	/** Runs the main looper until done holds; requests run on their own threads. */
	private static void until(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds, each 100 ms of looper time and 20 ms of real sleep so request
		// threads can finish: about 10 s real, 50 s looper time, then the assert fails if the
		// condition still does not hold.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	private static String tip(View page) {
		// The tip is the page's view with id 10001; null when the page has none.
		TextView tip = page.findViewById(10001);
		return tip == null ? null : tip.getText().toString();
	}

	private static View find(View v, Object textOrTag) {
		// An Integer key can only match a tag, since text is compared as a String.
		if (textOrTag.equals(v.getTag()) || v instanceof TextView && textOrTag.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), textOrTag);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void bindsTheDevicesOwnNumberInOneStep() throws Exception {
		TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// The stored number must be the 11 digits without the leading +86, as the asserts below
		// check.
		shadowOf(tm).setLine1Number("+8613800138000");
		PhoneBindController flow = (PhoneBindController) open(PhoneBindController.class, true).getScreen();
		assertEquals(StringLookup.getString(StringIds.verify_phone_number_bind_current), flow.phoneDialog.actionButton.getText().toString());
		flow.phoneDialog.actionButton.performClick();
		until(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
		// the operator hands the phone's SMS (its random code) to the server
		String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		StandInServer.codes.put("13800138000", sms.substring(2));
		until(() -> !results.isEmpty());
		assertEquals("13800138000", new JSONObject(results.get(0)).getString("mobile"));
		assertEquals("13800138000", account.phone);
	}

	@Test
	public void bindsATypedNumberWithItsSmsCode() throws Exception {
		PhoneBindController flow = (PhoneBindController) open(PhoneBindController.class, false).getScreen();
		flow.phoneDialog.phoneInput.setText("13912345678");
		flow.phoneDialog.actionButton.performClick();
		VerifySMSCodeDialog sms = flow.smsDialog;
		until(() -> sms.getVisibility() == View.VISIBLE);
		// The message masks the middle four digits: 13912345678 shows as 139****5678.
		assertEquals(String.format(StringLookup.getString(StringIds.verify_sms_code_message_1), "139****5678"), sms.messageView.getText().toString());
		// A wrong code keeps the SMS page open and shows the server's tip.
		sms.smsCodeInput.setText("000000");
		sms.submitButton.performClick();
		until(() -> "验证码错误".equals(tip(sms)));
		assertEquals(View.VISIBLE, sms.getVisibility());
		sms.smsCodeInput.setText(StandInServer.codes.get("13912345678"));
		sms.submitButton.performClick();
		until(() -> !results.isEmpty());
		assertEquals("13912345678", new JSONObject(results.get(0)).getString("mobile"));
		assertEquals("13912345678", account.phone);
		assertEquals("13912345678", CurrentUser.getUserPhone());
	}

	@Test
	public void checksTheNumberAndTheCode() throws Exception {
		PhoneBindController flow = (PhoneBindController) open(PhoneBindController.class, true).getScreen();
		VerifyPhoneNumberDialog phone = flow.phoneDialog;
		// Each of these is rejected on the page with its tip, before any request.
		String[][] numbers = { { "", "请输入手机号" }, { "1391234567a", "手机号格式不正确" }, { "1391234", "手机号应为11位数字" },
				{ "23912345678", "手机号格式不正确" } };
		for (String[] c : numbers) {
			phone.phoneInput.setText(c[0]);
			phone.actionButton.performClick();
			assertEquals(c[1], tip(phone));
		}
		// a number another account has: the number page with the server's tip
		StandInServer.accounts.put("13700000000", StandInServer.newAccount("other", "x"));
		phone.phoneInput.setText("13700000000");
		phone.actionButton.performClick();
		until(() -> "该手机号已绑定其他帐号".equals(tip(phone)));
		// Switches straight to the SMS code page with an empty local number.
		flow.changeTo(4, -1, Map.of("phoneNumber", "13912345678", "localPhoneNumber", ""));
		VerifySMSCodeDialog sms = flow.smsDialog;
		String[][] codes = { { "", "请输入短信验证码" }, { "12a456", "验证码只能是数字" }, { "123", "验证码应为6位数字" } };
		for (String[] c : codes) {
			sms.smsCodeInput.setText(c[0]);
			sms.submitButton.performClick();
			assertEquals(c[1], tip(sms));
		}
		// the resend button waits 120 s
		assertFalse(sms.refreshButton.isEnabled());
		// 121 s of looper time passes the 120 s wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertTrue(sms.refreshButton.isEnabled());
		// Back on the SMS page is handled (true) and returns to the number page.
		assertTrue(flow.onBackPressed());
		assertEquals(View.VISIBLE, phone.getVisibility());
	}

	@Test
	public void messageWrapsEachCharacterThatNoLongerFitsOntoANewLine() {
		CustomTextView view = new CustomTextView(Robolectric.buildActivity(Activity.class).setup().get());
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Paint paint = new Paint();
		paint.setTextSize(Utils.dip2px(view.getContext(), 15.0F));
		// 1.6 letters wide: each W stands on a line of its own
		int width = View.MeasureSpec.makeMeasureSpec((int) (paint.measureText("W") * 1.6F), View.MeasureSpec.EXACTLY);
		// Two W's give the two-line height to compare with.
		view.setText("WW");
		view.measure(width, View.MeasureSpec.UNSPECIFIED);
		int twoLines = view.getMeasuredHeight();
		view.setText("WWW");
		view.measure(width, View.MeasureSpec.UNSPECIFIED);
		// A third W must add a line, so the height grows.
		assertTrue(view.getMeasuredHeight() > twoLines);
	}

	@Test
	public void uploadsARecommendedAndAnAlbumPicture() throws Exception {
		ContainerActivity host = open(ShowProfileDialog.class, true);
		View screen = (View) host.getScreen();
		// The Integer key matches a view's tag, never its text.
		find(screen, 67108909).performClick();
		until(() -> StandInServer.pictures.containsKey(account.qid));
		// The path is relative to the module directory the tests run in.
		byte[] recommended = Files.readAllBytes(new File("src/main/assets/res/recommend_head_2.png").toPath());
		assertArrayEquals(recommended, StandInServer.pictures.get(account.qid));
		// Exactly one request for the headshot must follow the upload.
		until(() -> StandInServer.received.stream().filter(r -> "/headshot.jpg".equals(r.path)).count() == 1);
		find(screen, StringLookup.getString(StringIds.profile_native_album)).performClick();
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Three bytes, so the later wait on length 3 shows the album picture replaced the
		// recommended one.
		File picked = File.createTempFile("picked", ".jpg");
		Files.write(picked.toPath(), new byte[] { 1, 2, 3 });
		// Delivers the picked file as if the gallery had answered.
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		until(() -> StandInServer.pictures.get(account.qid).length == 3);
		find(screen, StringLookup.getString(StringIds.profile_btn_save)).performClick();
		// The saved result carries the headshot URL with this account's qid.
		assertTrue(results.get(0).contains("headshot.jpg?qid=" + account.qid));
	}

	@Test
	public void unbindsAfterThePasswordAndAUserName() throws Exception {
		// signed in by a phone, with no user name
		StandInServer.Account a = StandInServer.newAccount("", GarvoTorMd5Util.md5LowerCase("secret"));
		a.phone = "13600000000";
		StandInServer.accounts.put(a.phone, a);
		CurrentUser.setUser(a.qid, "", a.phone, a.q, a.t);
		UnbindPhoneView view = (UnbindPhoneView) open(UnbindPhoneView.class, true).getScreen();
		// The password field must be masked.
		assertTrue(view.passwordInput.getTransformationMethod() instanceof PasswordTransformationMethod);
		view.passwordInput.setText("wrong");
		view.nextButton.performClick();
		until(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		view.passwordInput.setText("secret");
		view.nextButton.performClick();
		// After the right password the same input field takes the new user name.
		until(() -> view.userNameMode);
		String[][] names = { { "", "用户名不能为空" }, { "a", "用户名不能少于2个字符" }, { "12345", "用户名不能全为数字" },
				{ "360uabc", "用户名不能以360U开头" }, { "名字ab", "用户名不能包含中文" }, { "a-b", "用户名只能包含字母、数字和下划线" } };
		for (String[] c : names) {
			view.passwordInput.setText(c[0]);
			view.nextButton.performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// "gamer" is the name of the account made in signIn, so the server refuses it.
		view.passwordInput.setText("gamer");
		view.nextButton.performClick();
		until(() -> "该帐号已被注册".equals(ShadowToast.getTextOfLatestToast()));
		view.passwordInput.setText("newname");
		view.nextButton.performClick();
		until(() -> !results.isEmpty());
		assertEquals(0, new JSONObject(results.get(0)).getInt("errno"));
		// Unbinding clears the phone on the server and in CurrentUser and sets the new name.
		assertNull(a.phone);
		assertEquals("newname", a.name);
		assertNull(CurrentUser.getUserPhone());
	}
}
