package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.pay.PayInfo;
import com.garvotor.outsdk.pay.util.PayUtils;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

/** The "paid" page: the amount and product, a bind-phone hint for accounts without a phone, back to the game. */
public class PaySuccessView extends LinearLayout {
	private final Activity activity;
	private final TextView title;
	private final TextView detail;
	private final TextView bindHint;
	private String amount;
	private String product;

	public PaySuccessView(Activity activity, Intent intent) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = Utils.dip2px(activity, 20);
		setPadding(pad, pad, pad, pad);
		title = new TextView(activity);
		title.setTextColor(0xff3c9a23);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(title);
		detail = new TextView(activity);
		detail.setTextColor(0xff4c4c4c);
		detail.setPadding(0, pad / 2, 0, pad / 2);
		detail.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(detail);
		bindHint = new TextView(activity);
		bindHint.setText("您的账号尚未绑定手机，绑定后可保障账号和支付安全");
		bindHint.setTextColor(0xffee720e);
		bindHint.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(bindHint);
		Button back = new Button(activity);
		back.setText("返回游戏");
		back.setTextColor(Color.WHITE);
		back.setBackgroundColor(0xffee720e);
		back.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				PaySuccessView.this.activity.onBackPressed();
			}
		});
		addView(back, new LayoutParams(Utils.dip2px(activity, 200), Utils.dip2px(activity, 40)));
	}

	public void setOrientationMode(int mode) {
		setGravity(mode == 65282 ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL);
	}

	public void setChangeUi(Intent intent, String amount, String secondary, boolean fixedAmount, PayInfo payInfo) {
		this.amount = amount;
		product = intent.getStringExtra("product_name");
	}

	public void refreshUi() {
		title.setText("支付成功");
		detail.setText("您已成功支付" + PayUtils.toYuan(Utils.toLong(amount)) + "元"
				+ (product == null ? "" : "，购买" + product));
		bindHint.setVisibility(CurrentUser.isBindPhone() ? GONE : VISIBLE);
	}

	/** The phone was bound meanwhile. */
	public void onResultOk() {
		bindHint.setVisibility(GONE);
	}
}
