package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.utils.Utils;

/** The one-time guide over the recharge centre; a tap closes it. */
public class UserGuideView extends FrameLayout implements View.OnClickListener {
	private final TextView text;

	public UserGuideView(Activity activity) {
		super(activity);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		text = new TextView(activity);
		text.setText("在左侧选择支付方式，填写信息后点击下方按钮完成支付\n\n（点击任意处关闭）");
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnClickListener(this);
	}

	public void setOrientationMode(int mode) {
		// Mode 65282 gives 100 dp of padding and other modes 20 dp; the right side gets a fifth of
		// that.
		int pad = Utils.dip2px(getContext(), mode == 65282 ? 100 : 20);
		text.setPadding(pad, 0, pad / 5, 0);
	}

	@Override public void onClick(View v) {
		// Hidden rather than removed, so the view stays in the layout tree.
		setVisibility(GONE);
	}
}
