package com.qihoo.gamecenter.sdk.plugin.modules.friendlist;

import android.content.Context;

/** The friend cards' value text: one line, cut with an ellipsis when too long. */
public class TextView extends android.widget.TextView {
	/**
	 * Shares its simple name with android.widget.TextView; each file's imports decide which one it
	 * gets.
	 */
	public TextView(Context context) {
		super(context);
		setSingleLine();
		setEllipsize(android.text.TextUtils.TruncateAt.END);
	}
}
