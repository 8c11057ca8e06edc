package com.qihoo.gamecenter.sdk.protocols.snapshot;

/**
 * Where the game registers its ISnapshot for the float menu's screenshot item; null until then.
 */
public class SnapshotMgr {
	/**
	 * Static, so one maker serves the process; each set replaces the previous one.
	 */
	private static ISnapshot snapshot;

	public static void setSnapshot(ISnapshot s) {
		snapshot = s;
	}

	public static ISnapshot getSnapshot() {
		return snapshot;
	}
}
