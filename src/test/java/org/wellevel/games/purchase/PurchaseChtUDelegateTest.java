package org.wellevel.games.purchase;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.wellevel.games.Angriness2;
import org.wellevel.games.PurchaseChtDelegateTest.ShadowPurchase;

/**
 * ShadowPurchase is reused, so exit's native response shows up in its queue here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PurchaseChtUDelegateTest.ShadowCallback.class, ShadowPurchase.class})
public class PurchaseChtUDelegateTest {

	@Implements(PurchaseCallback.class)
	public static class ShadowCallback {
		static final LinkedBlockingQueue<String> calls = new LinkedBlockingQueue<String>();

		@Implementation
		protected static void chtUBillingCallback(int product, int type) {
			calls.add(product + "," + type);
		}
	}

	@Before
	public void start() {
		Robolectric.buildActivity(Angriness2.class).setup();
		ShadowCallback.calls.clear();
		// Both queues are static; clearing them after setup leaves out earlier responses.
		ShadowPurchase.calls.clear();
	}

	private static String next() throws InterruptedException {
		return ShadowCallback.calls.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void purchaseAnswersEveryResult() throws Exception {
		// Each answer maps to a result type: FAIL gives 2, 1201 gives 1 and 1001 gives 0, as
		// asserted below.
		SMSPurchase.setAnswer(SMSPurchase.FAIL);
		PurchaseChtUDelegate.purchase(6);
		assertEquals("6,2", next());
		SMSPurchase.setAnswer(1201);
		PurchaseChtUDelegate.purchase(0);
		assertEquals("0,1", next());
		SMSPurchase.setAnswer(1001);
		PurchaseChtUDelegate.purchase(2);
		assertEquals("2,0", next());
		// Puts back the FAIL answer so later tests start from it.
		SMSPurchase.setAnswer(SMSPurchase.FAIL);
	}

	@Test
	public void exitAsksInOwnDialog() throws Exception {
		PurchaseChtUDelegate.exit();
		// The dialog is posted to the main looper; idling shows it.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否确认游戏退出？", Shadows.shadowOf(dialog).getMessage());
		// Confirming in this dialog gives the same native answer as the other exit test: product
		// 0, code 3, on the GL thread.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0,3,GLThread", ShadowPurchase.next());
	}
}
