package com.qihoo.gamecenter.plugin.common.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SecurityStatManagerTest {

	@Test
	public void statisticsReachServerOnlyWhenEnabled() throws Exception {
		StandInServer.start();
		SecurityStatManager stats = SecurityStatManager.getInstance(RuntimeEnvironment.getApplication());
		stats.addStatParam("21", "1");
		stats.addStatParam("21", "1");
		stats.addStatParam("67", "1");
		stats.sendStatParam("100001");
		StandInServer.Request sent = StandInServer.await("/front_security.json", 5000);
		// Repeats are counted: two "21" become 1-21-2, one "67" becomes 1-67-1, joined by "|".
		assertEquals("1-21-2|1-67-1", sent.get("stat"));
		assertEquals("100001", sent.get("uid"));

		// The server is restarted so the first upload cannot satisfy the next await; null after
		// 500 ms shows nothing went out once disabled.
		StandInServer.start();
		stats.setStatEnable(false);
		stats.addStatParam("31", "1");
		stats.sendStatParam("100001");
		assertNull(StandInServer.await("/front_security.json", 500));
	}
}
