package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.pay.util.PayUtils;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

/** The payment area for an amount the game fixed ("amount" extra, fen). */
public class PayFixContainer extends APayContainer {
	private EditText faceValueInput;

	public PayFixContainer(Activity activity, Intent intent, Handler handler) {
		super(activity, intent, handler);
	}

	@Override protected View createView(int padding) {
		LinearLayout info = new LinearLayout(activity);
		info.setOrientation(VERTICAL);
		info.setPadding(0, 0, 0, padding);
		addLine(info, "商品名称：", getProductName());
		addLine(info, "支付金额：", PayUtils.toYuan(getAmount()) + "元");
		addLine(info, "充值账号：", getAppUserName());
		return info;
	}

	static void addLine(LinearLayout info, String label, String value) {
		// A null or empty value leaves the whole line out, so no bare label is shown.
		if (value == null || value.length() == 0) {
			return;
		}
		TextView line = new TextView(info.getContext());
		line.setText(label + value);
		line.setTextColor(0xff4c4c4c);
		info.addView(line);
	}

	/** Mobile cards: the face value of the card, which may be larger than the amount. */
	@Override protected View createExtraView() {
		// Built once and kept, so the typed face value survives a rebuild. On later calls it is
		// first taken off its old parent, because a view can have only one parent.
		if (faceValueInput == null) {
			faceValueInput = new EditText(activity);
			faceValueInput.setHint("充值卡面额（元），默认与支付金额相同");
			faceValueInput.setHintTextColor(Color.LTGRAY);
			faceValueInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			faceValueInput.setSingleLine();
			faceValueInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		} else if (faceValueInput.getParent() != null) {
			((LinearLayout) faceValueInput.getParent()).removeView(faceValueInput);
		}
		return faceValueInput;
	}

	@Override protected long getExtraAmount() {
		// Whole yuan as typed, in fen: 50 gives 5000. Before the field is built this is 0.
		return faceValueInput == null ? 0 : Utils.toLong(faceValueInput.getText().toString()) * 100;
	}
}
