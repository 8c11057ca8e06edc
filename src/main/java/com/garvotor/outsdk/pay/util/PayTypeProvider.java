package com.garvotor.outsdk.pay.util;

import android.content.Context;

import com.garvotor.outsdk.pay.PayInfo;

import java.util.ArrayList;
import java.util.List;

/** The pay types of the list, in order. */
public final class PayTypeProvider {
	public static List<PayInfo> getPayTypes(Context context) {
		// A fresh list on every call, so a caller may reorder or trim it without affecting others.
		List<PayInfo> list = new ArrayList<PayInfo>();
		list.add(new PayInfo("CREDIT_QUICKPAY", "信用卡", "立即支付", "", 500000));
		list.add(new PayInfo("CREDIT_MO9", "先玩后付", "获取校验码", "先玩后付，七日内还款即可", 200000));
		list.add(new PayInfo("zfb", "支付宝", "去支付宝支付", "将跳转到支付宝完成支付", 500000));
		PayInfo bank = new PayInfo("MOBILE_PAYPALM", "网银支付", "去网银支付", "将跳转到银行页面完成支付", 500000);
		bank.supportedBanks = new String[] {"ICBC", "CMB", "CCB", "ABC", "BOC", "COMM"};
		list.add(bank);
		list.add(new PayInfo("MOBILE_CARD", "手机充值卡", "立即充值", "支持移动、联通、电信充值卡", 50000));
		list.add(new PayInfo("JCARD", "游戏点卡", "立即充值", "", 50000));
		list.add(new PayInfo("360bi", "360币", "立即支付", "1元=1个360币", 500000));
		return list;
	}

	/** The display name of a pay type key, or the key itself. */
	public static String getName(Context context, String payType) {
		// The list is rebuilt for each lookup. Keys match without regard to case; a null key
		// matches nothing and is returned as null.
		for (PayInfo info : getPayTypes(context)) {
			if (info.payType.equalsIgnoreCase(payType)) {
				return info.name;
			}
		}
		return payType;
	}
}
