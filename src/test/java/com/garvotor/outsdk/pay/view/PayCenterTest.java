package com.garvotor.outsdk.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garvotor.outsdk.accountsetting.view.MyRightContentView;
import com.garvotor.outsdk.pay.PayResult;
import com.garvotor.outsdk.pay.component.PayCardInfoInputor;
import com.garvotor.outsdk.pay.component.PayCreditCardInputor;
import com.qihoo.gamecenter.plugin.common.state.SecurityStatManager;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.ActivityCallbackManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The recharge centre as the host opens it by class, paying through the pay server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PayCenterTest {
	private ContainerActivity activity;
	private PayCenter center;
	private APayContainer pay;
	/**
	 * The data the centre hands to the callback registered in open; null until then.
	 */
	private String callback;

	@Before
	public void setUp() throws Exception {
		// Runs the pay server the centre talks to in these tests.
		StandInServer.start();
	}

	/** Sends the pay screens' statistics left over, so that later tests start from none. */
	@After
	public void tearDown() throws Exception {
		SecurityStatManager stats = SecurityStatManager.getInstance(RuntimeEnvironment.getApplication());
		if (!stats.getStatParam().isEmpty()) {
			stats.sendStatParam("100001");
			// Waits up to 5 s for the send, so the next test starts with no statistics.
			StandInServer.await("/front_security.json", 5000);
		}
	}

	private void open(String screen, String amount) {
		// The screen is chosen by class name; amount is in hundredths of a yuan, so "600" shows as
		// 6元.
		Intent intent = new Intent().putExtra(ContainerActivity.EXTRA_SCREEN_CLASS, screen).putExtra("amount", amount)
				.putExtra("qihoo_user_id", "100001").putExtra("product_name", "金币")
				.putExtra(ContainerActivity.EXTRA_CALLBACK_ID, ActivityCallbackManager.addCallback(data -> callback = data));
		activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		// Other screens leave center and pay unset.
		if (activity.getScreen() instanceof PayCenter) {
			center = (PayCenter) activity.getScreen();
			pay = center.payContainer;
			// Advances the main looper a second so delayed posts run before the test acts.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	private void choose(String payType) throws Exception {
		find(center.payTypeView, payType).performClick();
		idle();
	}

	private static void idle() throws InterruptedException {
		// The short sleep lets server replies from other threads get posted before the looper
		// drains.
		Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls for up to 15 s, draining the looper each round; the final assert fails on timeout.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && !done.getAsBoolean();) {
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static View find(View view, String text) {
		// Depth-first and by prefix, so the first view whose text starts with the given text is
		// returned.
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View dialog(String text) {
		// Only the latest dialog is searched, and only while it is showing.
		return ShadowDialog.getLatestDialog().isShowing() ? find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) : null;
	}

	private void submit() throws Exception {
		pay.payButton.performClick();
		idle();
	}

	private String error() {
		// null while the popup is not attached.
		return pay.containerHelper.popupView.getParent() == null ? null : pay.containerHelper.popupView.getText().toString();
	}

	@Test
	public void opensWithFirstPayTypeGuideMenuAndServiceBadge() throws Exception {
		// Three replies make the header badge read 3.
		StandInServer.serviceReplies = 3;
		open(PayCenter.class.getName(), "600");
		assertTrue(pay instanceof PayFixContainer);
		assertEquals("CREDIT_QUICKPAY", pay.getPayType());
		assertNotNull(find(center, "支付金额：6元"));
		await(() -> center.headerView.indicator.isBadgeVisible());
		assertNotNull(find(center.headerView, "3"));
		// back closes the one-time guide first, then the compensation page opened from the menu
		View guide = center.getChildAt(1);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals(View.GONE, guide.getVisibility());
		find(center.headerView, "菜单").performClick();
		find(center.popupMenu, "赔付说明").performClick();
		WebView web = (WebView) ((ViewGroup) center.contentLayout.getChildAt(center.contentLayout.getChildCount() - 1)).getChildAt(0);
		assertEquals("http://mpay.paysdk.example/pay/peifu.html", shadowOf(web).getLastLoadedUrl());
		// false once the centre has closed the page, detaching the web view.
		assertFalse(center.onBackPressed());
		assertNull(web.getParent().getParent());
	}

	@Test
	public void quickPayChecksCardIsRefusedUnpaidThenPaysAndKeepsCard() throws Exception {
		open(PayCenter.class.getName(), "600");
		PayCreditCardInputor card = pay.creditCardInputor;
		// The spaces are removed before sending, as the order's p1 shows.
		card.setValue(PayCreditCardInputor.CARD_NUMBER, "4392 2600 1234 5678");
		// Month 13 is refused before any request is sent.
		card.setValue(PayCreditCardInputor.EXPIRE_DATE, "1318");
		submit();
		assertEquals("请输入正确的有效期", error());
		card.setValue(PayCreditCardInputor.EXPIRE_DATE, "0918");
		card.setValue(PayCreditCardInputor.CVV, "123");
		card.setValue(PayCreditCardInputor.PHONE, "13800000000");
		submit();
		// The server refuses until payPaid is set, so this order ends unpaid.
		await(() -> dialog("支付失败") != null);
		assertEquals("4392260012345678", StandInServer.await("/pay/order", 0).get("p1"));
		assertNull(center.successView);

		StandInServer.payPaid = true;
		dialog("确定").performClick();
		card.setValue(PayCreditCardInputor.CVV, "123");
		submit();
		await(() -> center.successView != null);
		assertNotNull(find(center.successView, "您已成功支付6元"));
		assertEquals(View.VISIBLE, pay.popupCreditInfo.getVisibility());
		// The saved card's id starts with C.
		assertEquals("C", pay.defaultCard.id.substring(0, 1));
		// The fourth child closes the success view and reports error_code 0.
		center.successView.getChildAt(3).performClick();
		assertTrue(callback.contains("\"error_code\":0"));
	}

	@Test
	public void quickPayAboveThresholdAsksSmsCode() throws Exception {
		// 30000 (300元) brings an SMS-code step that 600 (6元) does not.
		open(PayCenter.class.getName(), "30000");
		PayCreditCardInputor card = pay.creditCardInputor;
		card.setValue(PayCreditCardInputor.CARD_NUMBER, "4392260012345678");
		card.setValue(PayCreditCardInputor.EXPIRE_DATE, "0918");
		card.setValue(PayCreditCardInputor.CVV, "123");
		card.setValue(PayCreditCardInputor.PHONE, "13800000001");
		submit();
		// the code goes to the typed phone, or to the saved card's phone when an earlier test bound one
		await(() -> !StandInServer.codes.isEmpty());
		// No order is sent before the code is checked.
		assertNull(StandInServer.await("/pay/order", 0));
		StandInServer.payPaid = true;
		// A wrong code keeps the dialog open for a retry.
		pay.smsVerifyBox.setVerify("000000");
		dialog("立即支付").performClick();
		await(() -> dialog("校验码错误") != null);
		pay.smsVerifyBox.setVerify(StandInServer.codes.values().iterator().next());
		dialog("立即支付").performClick();
		await(() -> center.successView != null);
	}

	@Test
	public void creditPayInTwoStagesWithSmsCode() throws Exception {
		StandInServer.payPaid = true;
		open(PayCenter.class.getName(), "600");
		choose("先玩后付");
		await(() -> pay.balanceView.hasBalance());
		// 30元 of credit before paying; 24元 after the 6元 payment.
		assertEquals("30元", ((TextView) center.findViewById(com.garvotor.outsdk.pay.PayButtonId.QIB_BALANCE_ID.ordinal())).getText().toString());
		submit();
		assertEquals("手机号不能为空", error());
		pay.phoneInput.setText("13900000000");
		submit();
		await(() -> dialog("立即支付") != null);
		// Stage to_order sends the code; the confirmed payment then goes as to_pay.
		assertEquals("to_order", StandInServer.await("/pay/order", 0).get("stage"));
		pay.smsVerifyBox.setVerify(StandInServer.codes.get("13900000000"));
		dialog("立即支付").performClick();
		await(() -> center.successView != null && pay.balanceView.hasBalance());
		assertTrue(StandInServer.received.stream().anyMatch(r -> "to_pay".equals(r.get("stage"))));
		assertEquals("24元", ((TextView) center.findViewById(com.garvotor.outsdk.pay.PayButtonId.QIB_BALANCE_ID.ordinal())).getText().toString());
	}

	@Test
	public void prepaidCardChecksAndSubmittedOrder() throws Exception {
		StandInServer.payPaid = true;
		open(PayCenter.class.getName(), "5000");
		choose("手机充值卡");
		EditText number = center.findViewById(PayCardInfoInputor.CARD_NUMBER);
		EditText password = center.findViewById(PayCardInfoInputor.CARD_PASSWORD);
		// Too short a number is refused; 11 digits pass.
		number.setText("1234");
		submit();
		assertEquals("卡号不正确，请重新输入", error());
		number.setText("12345678901");
		// The dash is refused: only letters and digits are allowed.
		password.setText("abc-12345");
		submit();
		assertEquals("密码只能为数字和字母", error());
		password.setText("abc12345");
		submit();
		await(() -> center.submitedOrderView != null);
		assertNotNull(find(center.submitedOrderView, "订单已提交"));
		assertEquals("abc12345", StandInServer.await("/pay/order", 0).get("p1"));
		center.headerView.getChildAt(0).performClick();
		// Closing after submitting reports -2, unlike the -1 of an abandoned payment.
		assertTrue(callback.contains("\"error_code\":-2"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void coinBalanceAndMaximumAmountLimitPayment() throws Exception {
		// Balance is in the same hundredths: 100 is 1 coin, short of the 6 needed for 600.
		StandInServer.balances.put("100001", 100L);
		open(PayCenter.class.getName(), "600");
		choose("360币");
		await(() -> pay.balanceView.hasBalance());
		submit();
		assertEquals("360币余额不足，请更改金额或使用其他支付", ShadowToast.getTextOfLatestToast());
		// 600000 (6000元) is over the bank-pay maximum.
		open(PayCenter.class.getName(), "600000");
		choose("网银支付");
		assertNotNull(find(center, "招商银行"));
		submit();
		assertEquals("金额过大，请更改金额或使用其他支付", ShadowToast.getTextOfLatestToast());
		// Neither refusal sends an order.
		assertNull(StandInServer.await("/pay/order", 0));
	}

	/** Starts the activity that handles the pay page the centre opened, as Android would, and hands its answer back. */
	private void payPage() throws Exception {
		ShadowActivity host = shadowOf(activity);
		await(() -> host.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult page = host.getNextStartedActivityForResult();
		// Resolved through the package manager, so the manifest must declare the page's activity.
		String name = activity.getPackageManager().resolveActivity(page.intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
		Activity answer = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), page.intent).setup().get();
		// Waits for the page to finish, then passes its result to the centre.
		await(answer::isFinishing);
		host.callOnActivityResult(page.requestCode, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
	}

	@Test
	public void walletAndBankPayPagesAnswerUnpaidUnlessPaid() throws Exception {
		open(PayCenter.class.getName(), "600");
		choose("支付宝");
		submit();
		payPage();
		assertNotNull(dialog("支付失败"));
		// Orders are numbered P1, P2 in the order this test creates them.
		assertEquals("unpaid", StandInServer.orders.get("P1"));
		StandInServer.payPaid = true;
		dialog("确定").performClick();
		choose("网银支付");
		submit();
		payPage();
		assertNotNull(center.successView);
		assertEquals("paid", StandInServer.orders.get("P2"));
		// A fresh centre with payPaid still set also pays by wallet.
		open(PayCenter.class.getName(), "600");
		choose("支付宝");
		submit();
		payPage();
		assertNotNull(center.successView);
	}

	@Test
	public void paidCoinOrderSpendsTheBalance() throws Exception {
		// 2000 minus 800 leaves 1200, shown as 12个.
		StandInServer.balances.put("100001", 2000L);
		StandInServer.payPaid = true;
		open(PayCenter.class.getName(), "800");
		choose("360币");
		await(() -> pay.balanceView.hasBalance());
		submit();
		await(() -> center.successView != null && pay.balanceView.hasBalance());
		assertEquals("12个", ((TextView) center.findViewById(com.garvotor.outsdk.pay.PayButtonId.QIB_BALANCE_ID.ordinal())).getText().toString());
	}

	@Test
	public void abandoningUnpaidPaymentReportsCancel() throws Exception {
		open(PayCenter.class.getName(), "600");
		center.onBackPressed();
		center.headerView.getChildAt(0).performClick();
		assertNotNull(dialog("支付尚未完成"));
		// Confirming the unfinished-payment dialog reports -1 and finishes the activity.
		dialog("确定").performClick();
		assertTrue(callback.contains("\"error_code\":-1"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void answersWithoutPaymentNeverShowPaidPages() throws Exception {
		open(PayCenter.class.getName(), "600");
		// Each failure shows a toast, popup or dialog, but the result stays -1 and no paid page
		// appears.
		pay.handlePayResult(PayResult.ORDER_FAILURE, "", "订单创建失败");
		assertEquals("订单创建失败", ShadowToast.getTextOfLatestToast());
		pay.handlePayResult(PayResult.NOT_CREDIT_CARD, "", "请使用信用卡");
		idle();
		assertEquals("请使用信用卡", error());
		pay.handlePayResult(PayResult.VERIFY_NO_RETRY, "", "校验次数过多");
		assertEquals("校验次数过多", ShadowToast.getTextOfLatestToast());
		pay.handlePayResult(PayResult.VERIFY_DEATH, "", "校验码已失效");
		assertNotNull(dialog("立即支付"));
		assertEquals(-1, pay.getResultCode());
		assertNull(center.successView);
		assertNull(center.submitedOrderView);
	}

	@Test
	public void creditAccountPageShowsTheUsersCreditLine() throws Exception {
		// The key is "credit" plus the user id; 150000 shows as 1500元.
		StandInServer.balances.put("credit100001", 150000L);
		// No amount: this screen takes no payment.
		open(MyRightContentView.class.getName(), null);
		MyRightContentView page = (MyRightContentView) activity.getScreen();
		await(() -> find(page, "可透支额度：1500元") != null);
		assertNotNull(find(page, "1500元"));
		assertEquals("/pay/credit", StandInServer.await("/pay/credit", 0).path);
	}
}
