package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.plugin.common.utils.Utils;

/** The payment area where the user types the amount (whole yuan). */
public class PayUnFixContainer extends APayContainer implements TextWatcher {
	private EditText amountInput;

	public PayUnFixContainer(Activity activity, Intent intent, Handler handler) {
		super(activity, intent, handler);
	}

	@Override protected View createView(int padding) {
		LinearLayout info = new LinearLayout(activity);
		info.setOrientation(VERTICAL);
		info.setPadding(0, 0, 0, padding);
		PayFixContainer.addLine(info, "商品名称：", getProductName());
		PayFixContainer.addLine(info, "充值账号：", getAppUserName());
		amountInput = new EditText(activity);
		amountInput.setHint("请输入充值金额（元）");
		// Digits only, so the amount is always whole yuan.
		amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		amountInput.setSingleLine();
		amountInput.addTextChangedListener(this);
		info.addView(amountInput, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(activity, 40)));
		return info;
	}

	@Override protected long getAmount() {
		return userInputAmount;
	}

	@Override protected boolean validateInput() {
		// An amount not above zero stops the submit, with a tip under the field; otherwise the
		// base checks run.
		if (getAmount() <= 0) {
			amountInput.requestFocus();
			showErrorAt("请输入充值金额", amountInput);
			return false;
		}
		return super.validateInput();
	}

	@Override public void afterTextChanged(Editable s) {
		// Typed yuan becomes fen, so 25 gives 2500. The amount is stored before the change is
		// announced.
		setUserInputAmount(Utils.toLong(s.toString()) * 100);
		onAmountChanged(userInputAmount);
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override public void onTextChanged(CharSequence s, int before, int count, int after) {
	}
}
