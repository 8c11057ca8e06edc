package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

/** A result page of the recharge centre: title, detail, a bind-phone hint for accounts without a phone, back to the game. */
abstract class PayResultPage extends LinearLayout {
	final Activity activity;
	private final TextView title;
	private final TextView detail;
	private final TextView bindHint;

	PayResultPage(Activity activity, int titleColor, String hint, int hintColor) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = Utils.dip2px(activity, 20);
		setPadding(pad, pad, pad, pad);
		title = new TextView(activity);
		title.setTextColor(titleColor);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(title);
		detail = new TextView(activity);
		detail.setTextColor(0xff4c4c4c);
		detail.setPadding(0, pad / 2, 0, pad / 2);
		detail.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(detail);
		bindHint = new TextView(activity);
		bindHint.setText(hint);
		bindHint.setTextColor(hintColor);
		bindHint.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(bindHint);
		Button back = new Button(activity);
		back.setText("返回游戏");
		back.setTextColor(Color.WHITE);
		back.setBackgroundColor(0xffee720e);
		back.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				// Back to the game is the activity's back action, so whatever onBackPressed does
				// also happens here.
				PayResultPage.this.activity.onBackPressed();
			}
		});
		addView(back, new LayoutParams(Utils.dip2px(activity, 200), Utils.dip2px(activity, 40)));
	}

	public void setOrientationMode(int mode) {
		// Mode 65282 centres the content both ways; any other mode only horizontally.
		setGravity(mode == 65282 ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL);
	}

	/** Shows the texts; the hint only while the account has no phone. */
	void show(String titleText, String detailText) {
		title.setText(titleText);
		detail.setText(detailText);
		// Checked on every show, so a phone bound after construction hides the hint.
		bindHint.setVisibility(CurrentUser.isBindPhone() ? GONE : VISIBLE);
	}

	/** The phone was bound meanwhile. */
	public void onResultOk() {
		// Hides the hint without a new show; the title and detail stay as they are.
		bindHint.setVisibility(GONE);
	}
}
