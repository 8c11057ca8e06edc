package org.wellevel.games;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.emagsoftware.gamebilling.api.GameInterface;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PurchaseChtDelegateTest.ShadowPurchase.class)
public class PurchaseChtDelegateTest {

	/** Sees the native purchaseChtResponse and the thread it runs on. */
	@Implements(PurchaseChtDelegate.class)
	public static class ShadowPurchase {
		/**
		 * A blocking queue lets the test wait for a response that arrives from the GL thread.
		 */
		public static final LinkedBlockingQueue<String> calls = new LinkedBlockingQueue<String>();

		@Implementation
		protected static void purchaseChtResponse(int product, int code) {
			calls.add(product + "," + code + "," + Thread.currentThread().getName());
		}

		public static String next() throws InterruptedException {
			// Gives null after 5 seconds without a response, which fails the assertEquals that
			// follows.
			return calls.poll(5, TimeUnit.SECONDS);
		}
	}

	@Before
	public void start() {
		Robolectric.buildActivity(Angriness2.class).setup();
		// Cleared after setup so only responses to this test's own calls count.
		ShadowPurchase.calls.clear();
	}

	@Test
	public void purchaseAnswersNativeOnGlThread() throws Exception {
		// The answer is static: false gives code 2 and true gives 0, as asserted below. Each test
		// ends on false so the next starts there.
		GameInterface.setAnswer(false);
		PurchaseChtDelegate.purchase(1);
		assertEquals("1,2,GLThread", ShadowPurchase.next());
		PurchaseChtExDelegate.purchase();
		// The Ex delegate answers as product 6, whatever was bought before.
		assertEquals("6,2,GLThread", ShadowPurchase.next());
		GameInterface.setAnswer(true);
		PurchaseChtDelegate.purchase(0);
		assertEquals("0,0,GLThread", ShadowPurchase.next());
		PurchaseChtExDelegate.purchase();
		assertEquals("6,0,GLThread", ShadowPurchase.next());
		GameInterface.setAnswer(false);
	}

	@Test
	public void exitAnswersConfirmOrCancel() throws Exception {
		// With the false answer exit reports 4; with true it reports 3.
		PurchaseChtDelegate.exit();
		assertEquals("0,4,GLThread", ShadowPurchase.next());
		GameInterface.setAnswer(true);
		PurchaseChtDelegate.exit();
		assertEquals("0,3,GLThread", ShadowPurchase.next());
		GameInterface.setAnswer(false);
	}
}
