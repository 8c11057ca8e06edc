package com.qihoo.gamecenter.sdk.plugin.task.floatwnd;

import android.content.Context;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The float menu's items: the names the launch intent lists (paramNames) map to items
 * (itemNames). refresh() fetches from the server which items are hidden, which extra items to
 * add and whether a new message waits; addStatistic reports a tap.
 */
public class MenuConfig {
	public static final String[] paramNames = { "bbs", "service", "rank", "invite", "message", "snapshot", "hide" };
	public static final String[] itemNames = { "bbs", "cservice", "rank", "invite", "message", "snapshot", "closeicon" };
	static final String BASE_URL = "http://gamebox.example/floatwnd/";
	private static MenuConfig instance;
	private volatile boolean newMessage;
	private volatile ArrayList<String> hiddenItems = new ArrayList<String>();
	private volatile ArrayList<String> extraItems = new ArrayList<String>();

	public static synchronized MenuConfig getInstance() {
		if (instance == null) {
			instance = new MenuConfig();
		}
		return instance;
	}

	public boolean hasNewMessage() {
		return newMessage;
	}

	public boolean isHidden(String item) {
		return hiddenItems.contains(item);
	}

	public boolean hasExtraItems() {
		return !extraItems.isEmpty();
	}

	public ArrayList<String> getExtraItems() {
		return extraItems;
	}

	public boolean isItemEnabled(String item) {
		return Arrays.asList(itemNames).contains(item) && !isHidden(item);
	}

	public void refresh(Context ctx) {
		final String url = url(ctx, "config.json", new HashMap<String, Object>());
		new Thread() {
			public void run() {
				try {
					JSONObject data = new JSONObject(HttpServerAgentImpl.get(url)).getJSONObject("data");
					newMessage = data.optInt("new_message") == 1;
					hiddenItems = list(data.optJSONArray("hidden"));
					extraItems = list(data.optJSONArray("extra"));
				} catch (Exception e) {
					LogUtil.error("Plugin.MenuConfig", "refresh failed", e);
				}
			}
		}.start();
	}

	public void addStatistic(Context ctx, String key, long count) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", key);
		params.put("count", count);
		final String url = url(ctx, "stat.json", params);
		new Thread() {
			public void run() {
				HttpServerAgentImpl.get(url);
			}
		}.start();
	}

	private static String url(Context ctx, String name, Map<String, Object> params) {
		if (CurrentUser.isLogin()) {
			params.put("qid", CurrentUser.getQid());
		}
		return UrlBuilder.buildUrl(params, ScreenUtils.getAppKey(ctx), BASE_URL + name);
	}

	private static ArrayList<String> list(JSONArray array) {
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(array.optString(i));
		}
		return items;
	}
}
