package zj.sdk.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.egame.terminal.paysdk.EgamePay;

import com.unicom.dcLoader.Utils;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zj.sdk.ZJSDK;

@RunWith(RobolectricTestRunner.class)
public class FeeInterfaceTest {

	/**
	 * Field initializers run once per test, so each test gets a new activity and empty results.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final StringBuilder results = new StringBuilder();
	private final BillingCallback callback = new BillingCallback() {
		public void onBillingSuccess(String key) {
			results.append("paid " + key + ";");
		}

		public void onBillingFail(String key) {
			results.append("fail " + key + ";");
		}
	};

	private void start(String imsi) {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
		FeeInterface.initializeApp(activity);
	}

	@Test
	public void simPicksOperatorAndItsConfig() {
		start("460001234567890");
		assertEquals(ZJSDK.SMS_YD, FeeInterface.getOperators());
		assertEquals("30000000000001", FeeInterface.getChargeInfo("001").getCode());
		// Codes come from per-item config, so items under the same operator can differ in form.
		assertEquals("W004", FeeInterface.getChargeInfo("004").getCode());
		start("460011234567890");
		assertEquals(ZJSDK.SMS_LT, FeeInterface.getOperators());
		assertEquals("00003", FeeInterface.getChargeInfo("003").getCode());
		assertEquals("礼包", FeeInterface.getChargeInfo("003").getName());
		assertEquals("00000000", ZJSDK.lt_cpCode);
		start("460031234567890");
		assertEquals(ZJSDK.SMS_DX, FeeInterface.getOperators());
		assertEquals("TOOL002", FeeInterface.getChargeInfo("002").getCode());
	}

	@Test
	public void sendSmsPaysThroughTheOperatorSdk() {
		// The SMSPurchase answer set before each of the next two calls decides its result.
		start("460021234567890");
		SMSPurchase.setAnswer(SMSPurchase.FAIL);
		FeeInterface.sendSMS("001", true, true, callback);
		SMSPurchase.setAnswer(1001);
		FeeInterface.sendSMS("002", true, true, callback);
		SMSPurchase.setAnswer(SMSPurchase.FAIL);
		// Under this operator, a true Utils answer pays and a false one fails.
		start("460011234567890");
		Utils.setAnswer(true);
		FeeInterface.sendSMS("003", true, true, callback);
		Utils.setAnswer(false);
		FeeInterface.sendSMS("001", true, true, callback);
		start("460031234567890");
		// No EgamePay answer is set here, and this payment fails.
		FeeInterface.sendSMS("002", true, true, callback);
		// This callback records only the key, with no code or reason.
		assertEquals("fail 001;paid 002;paid 003;fail 001;fail 002;", results.toString());
	}

	@Test
	public void airplaneModeFailsAtOnce() {
		start("460001234567890");
		// In airplane mode sendSMS returns false and reports failure at once, even with EgamePay
		// set to succeed.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
		EgamePay.setAnswer(true);
		assertFalse(FeeInterface.sendSMS("001", true, true, callback));
		EgamePay.setAnswer(false);
		assertEquals("fail 001;", results.toString());
	}
}
