/*
 * Counts statistic events per state and parameter in a process-wide singleton and sends them in
 * one batch. addStatParam increments a counter keyed "state-param" in a sorted map. sendStatParam
 * turns the map into a string through getStatParam, starts an OAFrontSecurity task with the qid
 * and that string, then empties the map. A persisted switch turns off both counting and sending.
 */
package com.qihoo.gamecenter.plugin.common.state;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.plugin.common.task.OAFrontSecurity;
import com.qihoo.gamecenter.plugin.common.utils.LogUtil;
import com.qihoo.gamecenter.plugin.common.utils.PreferenceUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SecurityStatManager {

	private static final String TAG = "SecurityStatManager";

	private static volatile SecurityStatManager sInstance = null;
	/**
	 * Empty array used only as the monitor for singleton creation.
	 */
	private static byte[] sLock = new byte[0];

	private static final String USER_EXPERIENCE_KEY = "com.qihoo.gamecenter.plugin.common.user_experience";

	private boolean mUserExperience = true;

	private TreeMap mStatMap;
	private Context mContext;

	private SecurityStatManager(Context context) {

		// Keeps the application context, so the singleton does not hold on to the caller's
		// activity.
		mContext = context.getApplicationContext();
		mStatMap = new TreeMap();
		mUserExperience = PreferenceUtils.getBoolean(mContext, USER_EXPERIENCE_KEY, true);
	}

	/**
	 * Double-checked creation on a volatile field; the context from the first call is the one
	 * kept.
	 */
	public static SecurityStatManager getInstance(Context context) {
		if (sInstance == null) {
			synchronized (sLock) {
				if (sInstance == null)
					sInstance = new SecurityStatManager(context);
			}
		}
		return sInstance;
	}

	public synchronized void addStatParam(String param, String state) {
		if (!mUserExperience || TextUtils.isEmpty(param) || TextUtils.isEmpty(state)) {
			return;
		}
		// E.g. state "1" and param "40" give key "1-40"; empty values are dropped above.
		String key = state + SecurityStatConst.STAT_SPLIT_0 + param;
		if (mStatMap.containsKey(key)) {
			int value = (Integer) mStatMap.get(key);
			value++;
			mStatMap.put(key, value);
		} else {
			mStatMap.put(key, 1);
		}
		LogUtil.d(TAG, "addStateParam: stateMap-" + mStatMap.toString());
	}

	public String getStatParam() {
		StringBuilder result = new StringBuilder();

		// TreeMap iterates keys in string order, so "1-40" comes before "1-41" in the output.
		if (!mStatMap.isEmpty()) {
			Set set = mStatMap.entrySet();
			Iterator iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry mapEntry = (Map.Entry) iterator.next();
				if (mapEntry != null) {
					String paramKey = (String) mapEntry.getKey();
					int paramValue = (Integer) mapEntry.getValue();
					if (result.length() == 0) {
						result.append(paramKey + SecurityStatConst.STAT_SPLIT_0 + paramValue);
					} else {
						result.append(SecurityStatConst.STAT_SPLIT_1 + paramKey
								+ SecurityStatConst.STAT_SPLIT_0 + paramValue);
					}
				}
			}
		}

		return result.toString();
	}

	public synchronized void sendStatParam(String qid) {
		if (!mUserExperience || mStatMap.isEmpty()) {
			return;
		}

		String statParam = this.getStatParam();
		LogUtil.d(TAG, "sendStatParam: statParam = " + statParam + ", qid = " + qid);

		if (!TextUtils.isEmpty(statParam)) {
			new OAFrontSecurity(mContext, null, true).execute(qid, statParam);
		}

		// The map is cleared once the task is started, whatever the task's outcome.
		mStatMap.clear();
	}

	/**
	 * The setting is saved, so it is kept for the next instance; disabling it does not clear
	 * counts already gathered.
	 */
	public void setStatEnable(boolean state) {
		mUserExperience = state;
		PreferenceUtils.putBoolean(mContext, USER_EXPERIENCE_KEY, state);
	}
}
