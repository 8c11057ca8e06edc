package com.qihoo.gamecenter.paysdk.plugin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qihoo.gamecenter.paysdk.plugin.login.view.DeleteUserCallback;
import com.qihoo.gamecenter.paysdk.plugin.login.view.DropDownItemView;

import java.util.ArrayList;
import java.util.List;

/** The rows of the login page's account drop-down: the accounts, newest first, narrowed by a prefix. */
public class DropDownAdapter extends BaseAdapter {
	private final Context context;
	private final DeleteUserCallback deleteCallback;
	/**
	 * This is never null, because setData replaces a null array with an empty one.
	 */
	private String[] accounts = new String[0];
	private final List<String> shown = new ArrayList<String>();
	private String current;

	/**
	 * gameKey is not kept.
	 */
	public DropDownAdapter(Context context, String gameKey, DeleteUserCallback deleteCallback) {
		this.context = context;
		this.deleteCallback = deleteCallback;
	}

	public void setData(String[] accounts, String current) {
		this.accounts = accounts != null ? accounts : new String[0];
		this.current = current;
		filter(null);
	}

	/** Shows the accounts starting with prefix; all of them for null or "". */
	public void filter(String prefix) {
		shown.clear();
		for (String account : accounts) {
			// Matching is case-sensitive. An empty prefix matches every account, the same as null.
			if (prefix == null || account.startsWith(prefix)) {
				shown.add(account);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public String getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever the filter changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is rebound below, so the name given to the constructor is overwritten by
		// bind.
		DropDownItemView row = convertView instanceof DropDownItemView ? (DropDownItemView) convertView
				: new DropDownItemView(context, getItem(position));
		row.bind(getItem(position), current, deleteCallback);
		return row;
	}
}
