package com.qihoo.gamecenter.sdk.plugin.modules.friendlist;

import java.util.HashSet;
import java.util.Set;

/** The invites sent from this process, by game package and by friend qid or phone. */
public class InviteRecordStore {
	/**
	 * Static: shared by every instance and kept until the process ends.
	 */
	private static final Set<String> RECORDS = new HashSet<String>();

	public synchronized void addInviteRecord(String pkg, String qid, String phone) {
		if (qid != null && qid.length() > 0) {
			// Keys are package and qid or phone joined by "/", e.g. "p/123".
			RECORDS.add(pkg + "/" + qid);
		}
		if (phone != null && phone.length() > 0) {
			RECORDS.add(pkg + "/" + phone);
		}
	}

	public void markInvited(String pkg, String qid, String phone) {
		addInviteRecord(pkg, qid, phone);
	}

	public synchronized boolean isInvited(String pkg, String qid, String phone) {
		// A qid and a phone count alike.
		return RECORDS.contains(pkg + "/" + qid) || RECORDS.contains(pkg + "/" + phone);
	}
}
