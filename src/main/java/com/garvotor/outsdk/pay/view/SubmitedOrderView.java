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

import com.garvotor.outsdk.pay.util.PayTypeProvider;
import com.garvotor.outsdk.pay.util.PayUtils;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

/** The "order submitted" page: the order is being processed; the game is told when it is paid. */
public class SubmitedOrderView extends LinearLayout {
	private final Activity activity;
	private final TextView title;
	private final TextView detail;
	private final TextView bindHint;
	private String typeName;
	private String amount;
	private String orderCode;

	public SubmitedOrderView(Activity activity, Intent intent) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		int pad = Utils.dip2px(activity, 20);
		setPadding(pad, pad, pad, pad);
		title = new TextView(activity);
		title.setTextColor(0xffee720e);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(title);
		detail = new TextView(activity);
		detail.setTextColor(0xff4c4c4c);
		detail.setPadding(0, pad / 2, 0, pad / 2);
		detail.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(detail);
		bindHint = new TextView(activity);
		bindHint.setText("绑定手机后可收到到账通知");
		bindHint.setTextColor(0xff999999);
		bindHint.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(bindHint);
		Button back = new Button(activity);
		back.setText("返回游戏");
		back.setTextColor(Color.WHITE);
		back.setBackgroundColor(0xffee720e);
		back.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				SubmitedOrderView.this.activity.onBackPressed();
			}
		});
		addView(back, new LayoutParams(Utils.dip2px(activity, 200), Utils.dip2px(activity, 40)));
	}

	public void setOrientationMode(int mode) {
		setGravity(mode == 65282 ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL);
	}

	public void setChangeUi(String typeName, String amount, String orderCode) {
		this.typeName = typeName;
		this.amount = amount;
		this.orderCode = orderCode;
	}

	public void refreshUi() {
		title.setText("订单已提交");
		detail.setText(PayTypeProvider.getName(activity, typeName) + "充值" + PayUtils.toYuan(Utils.toLong(amount))
				+ "元的订单正在处理，一般1-10分钟内到账"
				+ (orderCode == null || orderCode.length() == 0 ? "" : "\n订单号：" + orderCode));
		bindHint.setVisibility(CurrentUser.isBindPhone() ? GONE : VISIBLE);
	}

	public void onResultOk() {
		bindHint.setVisibility(GONE);
	}
}
