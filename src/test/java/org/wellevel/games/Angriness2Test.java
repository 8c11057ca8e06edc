package org.wellevel.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Angriness2Test.ShadowCocos2dxHelper.class)
public class Angriness2Test {

	@Implements(Cocos2dxHelper.class)
	public static class ShadowCocos2dxHelper {
		/**
		 * Static, so reset() zeroes it before every test.
		 */
		static int resumed;

		@Implementation
		protected static void resumeBackgroundMusic() {
			resumed++;
		}
	}

	@Before
	public void reset() throws Exception {
		standin.StandInServer.start(); // onCreate's Qihoo360.init fetches the invite text
		ShadowCocos2dxHelper.resumed = 0;
	}

	/**
	 * Idling the main looper makes the receivers run before the next assertion.
	 */
	private static void broadcast(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsApplicationAndRegistersScreenReceiver() {
		ActivityController<Angriness2> controller = Robolectric.buildActivity(Angriness2.class).setup();
		assertTrue(RuntimeEnvironment.getApplication() instanceof CmgameApplication);
		// setup() runs through onResume, which sets the flag; pause() below clears it.
		assertTrue(Angriness2.m_AppResume);
		int found = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.broadcastReceiver instanceof ReceiverScreen) {
				assertTrue(w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF));
				assertTrue(w.intentFilter.hasAction(Intent.ACTION_SCREEN_ON));
				assertTrue(w.intentFilter.hasAction(Intent.ACTION_USER_PRESENT));
				found++;
			}
		}
		// Exactly one ReceiverScreen registration with all three actions.
		assertEquals(1, found);
		controller.pause();
		assertFalse(Angriness2.m_AppResume);
	}

	@Test
	public void musicResumesOnUnlockOnlyWhenResumed() {
		ActivityController<Angriness2> controller = Robolectric.buildActivity(Angriness2.class).setup();
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertTrue(Angriness2.m_ScreenButton);
		broadcast(Intent.ACTION_SCREEN_ON);
		// Screen on alone must not resume music; only the unlock (user present) does.
		assertEquals(0, ShadowCocos2dxHelper.resumed);
		broadcast(Intent.ACTION_USER_PRESENT);
		assertEquals(1, ShadowCocos2dxHelper.resumed);
		assertFalse(Angriness2.m_ScreenButton);

		// After pause, the same off and unlock sequence must leave the count at 1.
		controller.pause();
		broadcast(Intent.ACTION_SCREEN_OFF);
		broadcast(Intent.ACTION_USER_PRESENT);
		assertEquals(1, ShadowCocos2dxHelper.resumed);
	}
}
