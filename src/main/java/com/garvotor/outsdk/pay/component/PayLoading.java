package com.garvotor.outsdk.pay.component;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** The modal "in progress" dialog shown while a pay request runs. */
public enum PayLoading {
	INSTANCE;

	private Dialog dialog;

	public void show(Context context) {
		// Only one loading dialog exists at a time: any older one is closed first.
		dismiss();
		TextView text = new TextView(context);
		text.setText("正在处理，请稍候…");
		text.setPadding(40, 30, 40, 30);
		dialog = new Dialog(context);
		dialog.setContentView(text);
		// Back cannot close it; only dismiss() does.
		dialog.setCancelable(false);
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// the window is already gone
			}
			dialog = null;
		}
	}
}
