package com.garvotor.outsdk.pay.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotor.outsdk.pay.PayInfo;

/** The "recharge explanation" text of a pay type, shown in a dialog. */
public final class RechargeExplain {
	public static View createView(Activity activity, Intent intent, PayInfo info) {
		TextView text = new TextView(activity);
		text.setTextColor(0xff4c4c4c);
		text.setPadding(20, 10, 20, 10);
		String explain = "1. 请确认卡的面额与选择的金额一致，否则可能充值失败；\n2. 充值卡余额不退回，请勿重复使用；\n3. 充值一般在1-10分钟内到账。";
		// With null or empty tips only the fixed notes show; otherwise the tips come first, on
		// their own line.
		text.setText(info.tips == null || info.tips.length() == 0 ? explain : info.tips + "\n" + explain);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(text);
		return scroll;
	}
}
