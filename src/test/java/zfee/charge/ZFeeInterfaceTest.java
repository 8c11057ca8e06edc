package zfee.charge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.unicom.dcLoader.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zfee.sdk.ZJSDK;

@RunWith(RobolectricTestRunner.class)
public class ZFeeInterfaceTest {

	/**
	 * Field initializers run once per test, so each test gets a new activity and empty results.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final StringBuilder results = new StringBuilder();
	private final BillingCallback callback = new BillingCallback() {
		public void onBillingSuccess(String key) {
			results.append("paid " + key + ";");
		}

		public void onBillingFail(String key, int code, String reason) {
			results.append("fail " + key + " " + code + " " + reason + ";");
		}

		public void onUserOperCancel(String key) {
			results.append("cancel " + key + ";");
		}
	};

	/**
	 * The subscriber ID picks the operator. Calling initializeApp again switches it, so one test
	 * can cover all three.
	 */
	private void start(String imsi) {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
		ZFeeInterface.initializeApp(activity);
	}

	@Test
	public void simPicksOperatorConfigAndMusic() {
		start("460001234567890");
		assertEquals(ZFeeInterface.OPERATORS_YD, ZFeeInterface.getOperators(activity));
		assertEquals("002", ZFeeInterface.getChargeInfo("002", 1).getFeeKeyNK());
		assertEquals("30000000000002", ZFeeInterface.getChargeInfo("002", 0).getCode());
		// Music stays on with this operator and is off with the LT one, as asserted below.
		assertArrayEquals(new boolean[] {true, true}, ZFeeInterface.isMusicEnabled());
		start("460011234567890");
		assertEquals(ZFeeInterface.OPERATORS_LT, ZFeeInterface.getOperators(activity));
		assertEquals("00003", ZFeeInterface.getChargeInfo("003", -1).getCode());
		assertEquals("00000000", ZJSDK.lt_cpCode);
		assertArrayEquals(new boolean[] {false, false}, ZFeeInterface.isMusicEnabled());
		start("460031234567890");
		assertEquals(ZFeeInterface.OPERATORS_DX, ZFeeInterface.getOperators(activity));
		assertEquals("TOOL001", ZFeeInterface.getChargeInfo("001", -1).getCode());
	}

	@Test
	public void sendSmsPaysThroughTheOperatorSdk() {
		start("460001234567890");
		// No answer has been set yet, and the payment fails; it shows as code 0, reason "2".
		ZFeeInterface.sendSMS("001", true, true, callback);
		GameInterface.setAnswer(true);
		ZFeeInterface.sendSMS("002", callback);
		// The answer is static; putting it back to false keeps later calls and tests failing by
		// default.
		GameInterface.setAnswer(false);
		start("460011234567890");
		ZFeeInterface.sendSMS("003", true, true, callback);
		start("460031234567890");
		EgamePay.setAnswer(true);
		ZFeeInterface.sendSMS("001", true, true, callback);
		EgamePay.setAnswer(false);
		// Results are appended in call order. A failure gives key, code and reason, and the empty
		// reason for 003 leaves a trailing space.
		assertEquals("fail 001 0 2;paid 002;fail 003 2 ;paid 001;", results.toString());
	}
}
