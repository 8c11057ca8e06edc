package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Intent;

import com.garvotor.outsdk.pay.util.PayTypeProvider;
import com.garvotor.outsdk.pay.util.PayUtils;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

/** The "order submitted" page: the order is being processed; the game is told when it is paid. */
public class SubmitedOrderView extends PayResultPage {
	private String typeName;
	private String amount;
	private String orderCode;

	public SubmitedOrderView(Activity activity, Intent intent) {
		super(activity, 0xffee720e, "绑定手机后可收到到账通知", 0xff999999);
	}

	/**
	 * amount is fen as text; typeName is a pay type key.
	 */
	public void setChangeUi(String typeName, String amount, String orderCode) {
		this.typeName = typeName;
		this.amount = amount;
		this.orderCode = orderCode;
	}

	public void refreshUi() {
		// The key is shown by its display name; the order number line appears only when there is
		// one.
		show("订单已提交", PayTypeProvider.getName(activity, typeName) + "充值" + PayUtils.toYuan(Utils.toLong(amount))
				+ "元的订单正在处理，一般1-10分钟内到账"
				+ (orderCode == null || orderCode.length() == 0 ? "" : "\n订单号：" + orderCode));
	}
}
