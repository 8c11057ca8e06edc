package com.qihoo.gamecenter.sdk.protocols.snapshot;

/**
 * The game's screenshot maker, registered with SnapshotMgr: it saves a picture of the game and
 * hands the file's path to the listener (null when it failed).
 */
public interface ISnapshot {
	/**
	 * The result comes through the listener, not a return value.
	 */
	void getSnapShot(Listener listener);

	interface Listener {
		void onSnapshot(String path);
	}
}
