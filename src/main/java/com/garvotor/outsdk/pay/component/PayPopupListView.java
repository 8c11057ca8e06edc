package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.PopupWindow;

/** A drop-down list in a PopupWindow; the caller fills listView and shows popup. */
public class PayPopupListView {
	public int height;
	public ListView listView;
	public Context context;
	public PopupWindow popup;

	public PayPopupListView(Context context) {
		this.context = context;
		popup = new PopupWindow(context);
		// Being focusable, plus the background drawable, lets a tap outside or Back close the
		// popup.
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}
}
