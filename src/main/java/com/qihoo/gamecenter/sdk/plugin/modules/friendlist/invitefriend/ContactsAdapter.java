package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.InviteRecordStore;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * Rows of InviteContact: the name, the phone or description, and "邀请" (or "已邀请" once recorded).
 * A tap on a row goes to the click listener with the row's contact as the view's tag.
 */
public class ContactsAdapter extends BaseAdapter {
	private final Activity activity;
	private ArrayList items = new ArrayList();
	private InviteRecordStore store;
	private View.OnClickListener clickListener;

	/**
	 * listView and showCheckbox are not kept; every row looks the same.
	 */
	public ContactsAdapter(Activity activity, ListView listView, boolean showCheckbox) {
		this.activity = activity;
	}

	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	public void setRecordStore(InviteRecordStore store) {
		this.store = store;
	}

	public void setInviteRecords(InviteRecordStore store) {
		setRecordStore(store);
	}

	public ArrayList getData() {
		return items;
	}

	public void setData(ArrayList items) {
		this.items = items;
	}

	public ArrayList getItems() {
		return getData();
	}

	public void setItems(ArrayList items) {
		setData(items);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is built on every call and the recycled row is ignored, so nothing carries over
	 * between contacts.
	 */
	public View getView(int position, View row, ViewGroup parent) {
		InviteContact contact = (InviteContact) items.get(position);
		LinearLayout layout = new LinearLayout(activity);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		int pad = ScreenUtils.dip2px(activity, 12);
		layout.setPadding(pad, pad, pad, pad);
		TextView name = new TextView(activity);
		// Second line: the description first, else the phone, else empty.
		name.setText(contact.name() + "\n" + (contact.desc != null ? contact.desc : contact.phone != null ? contact.phone : ""));
		name.setTextColor(Color.parseColor("#333333"));
		layout.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView state = new TextView(activity);
		// Without a record store every contact shows as not invited; the check is per host
		// package, qid and phone.
		boolean invited = store != null && store.isInvited(activity.getPackageName(), contact.qid, contact.phone);
		state.setText(invited ? "已邀请" : "邀请");
		state.setTextColor(invited ? Color.GRAY : Color.parseColor("#ff7e00"));
		layout.addView(state);
		// The click listener reads the contact back from this tag.
		layout.setTag(contact);
		layout.setOnClickListener(clickListener);
		return layout;
	}
}
