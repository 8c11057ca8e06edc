package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotor.outsdk.pay.PayInfo;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

import java.util.List;

/** The list of pay types at the left; choosing one tells the callback. */
public class PayTypeView extends ScrollView implements View.OnClickListener {
	public interface Callback {
		void onPayTypeChanged(PayInfo info);
	}

	private final LinearLayout list;
	private List<PayInfo> payTypes;
	private Callback callback;
	/**
	 * -1 means nothing is chosen; refresh then leaves every item unmarked.
	 */
	private int selected = -1;

	public PayTypeView(Intent intent, Activity activity) {
		super(activity);
		list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		addView(list);
	}

	public void setPayTypes(List<PayInfo> payTypes) {
		this.payTypes = payTypes;
		list.removeAllViews();
		for (int i = 0; i < payTypes.size(); i++) {
			TextView item = new TextView(getContext());
			item.setText(payTypes.get(i).name);
			item.setGravity(Gravity.CENTER);
			// The tag holds the item's index, which onClick reads back.
			item.setTag(Integer.valueOf(i));
			item.setOnClickListener(this);
			list.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(getContext(), 44)));
		}
		// The old selected index is kept and marked again; the callback is not told.
		refresh();
	}

	public void setPayTypeItemChangesCallBack(Callback callback) {
		this.callback = callback;
	}

	/** Chooses the pay type at the index. */
	public void select(int index) {
		// With no list yet, or an index out of range, nothing changes and the callback is not
		// told.
		if (payTypes == null || index < 0 || index >= payTypes.size()) {
			return;
		}
		selected = index;
		refresh();
		if (callback != null) {
			callback.onPayTypeChanged(payTypes.get(index));
		}
	}

	/** Marks the chosen item. */
	public void refresh() {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView item = (TextView) list.getChildAt(i);
			item.setBackgroundColor(i == selected ? Color.WHITE : Color.TRANSPARENT);
			item.setTextColor(i == selected ? 0xffee720e : 0xff4c4c4c);
		}
	}

	@Override public void onClick(View v) {
		select(((Integer) v.getTag()).intValue());
	}
}
