package com.garvotor.outsdk.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.utils.Utils;

/** The header's menu: a list at the top right over a dim layer; a tap outside closes it. */
public class PopupMenuView extends FrameLayout implements View.OnClickListener {
	public static final int ITEM_PEIFU = 0;
	public static final int ITEM_CREDIT_ACCOUNT = 1;
	public static final int ITEM_SERVICE = 2;
	/**
	 * The order must match the ITEM_ constants, because an item's tag is its index here.
	 */
	private static final String[] ITEMS = {"赔付说明", "我的信用特权", "联系客服"};

	public interface OnItemClickListener {
		void onItemClick(int item);
	}

	public interface OnCloseListener {
		void onClose();
	}

	private OnItemClickListener itemListener;
	private OnCloseListener closeListener;

	public PopupMenuView(Activity activity, Intent intent) {
		super(activity);
		setBackgroundColor(0x33000000);
		setVisibility(GONE);
		// The dim layer itself is clickable, so a tap outside the list reaches onClick with no tag
		// and closes the menu.
		setOnClickListener(this);
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(0xff3c3c3c);
		for (int i = 0; i < ITEMS.length; i++) {
			TextView item = new TextView(activity);
			item.setText(ITEMS[i]);
			item.setTextColor(Color.WHITE);
			item.setTag(Integer.valueOf(i));
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setPadding(Utils.dip2px(activity, 15), 0, Utils.dip2px(activity, 15), 0);
			item.setOnClickListener(this);
			list.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(activity, 40)));
		}
		LayoutParams params = new LayoutParams(Utils.dip2px(activity, 140), LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.TOP);
		params.topMargin = Utils.dip2px(activity, 45);
		addView(list, params);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	public void show() {
		setVisibility(VISIBLE);
		// Keeps the menu above sibling views that were added after it.
		bringToFront();
	}

	public void hide() {
		setVisibility(GONE);
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	@Override public void onClick(View v) {
		// Without an item listener, a tap on an item falls through to the close listener.
		if (v.getTag() instanceof Integer && itemListener != null) {
			itemListener.onItemClick(((Integer) v.getTag()).intValue());
		} else if (closeListener != null) {
			closeListener.onClose();
		}
	}
}
