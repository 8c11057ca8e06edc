package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Intent;

import com.garvotor.outsdk.pay.PayInfo;
import com.garvotor.outsdk.pay.util.PayUtils;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

/** The "paid" page: the amount and product. */
public class PaySuccessView extends PayResultPage {
	private String amount;
	private String product;

	public PaySuccessView(Activity activity, Intent intent) {
		super(activity, 0xff3c9a23, "您的账号尚未绑定手机，绑定后可保障账号和支付安全", 0xffee720e);
	}

	public void setChangeUi(Intent intent, String amount, String secondary, boolean fixedAmount, PayInfo payInfo) {
		// amount is fen as text; its long value is shown in yuan.
		this.amount = amount;
		product = intent.getStringExtra("product_name");
	}

	public void refreshUi() {
		// The product part is left out when the intent has no product_name.
		show("支付成功", "您已成功支付" + PayUtils.toYuan(Utils.toLong(amount)) + "元"
				+ (product == null ? "" : "，购买" + product));
	}
}
