package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.pay.util.BankIconHelper;

/** The supported banks, three a row under an explanation; a clickable grid marks the chosen bank. */
public class PayBankGridView extends LinearLayout implements View.OnClickListener {
	private static final String[][] NAMES = {{"ICBC", "工商银行"}, {"CMB", "招商银行"}, {"CCB", "建设银行"},
			{"ABC", "农业银行"}, {"BOC", "中国银行"}, {"COMM", "交通银行"}};
	private final TextView explain;
	private int separator;
	private int leftMargin;
	private boolean clickable;
	private View selected;

	public PayBankGridView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		explain = new TextView(context);
		addView(explain);
	}

	public void initOrientation(int orientation) {
		setPadding(0, 0, 0, 0);
	}

	public void clearBanks() {
		removeAllViews();
		// The explanation stays as the first child, and the selection is forgotten with the old
		// views.
		addView(explain);
		selected = null;
	}

	public boolean isBankListEnabled(String payType) {
		return "MOBILE_PAYPALM".equalsIgnoreCase(payType) || "CREDIT_QUICKPAY".equalsIgnoreCase(payType);
	}

	public void bindPayType(String payType) {
	}

	public void setSeparatorLineSize(int size) {
		separator = size;
	}

	public void setPITLeftMargin(int margin) {
		leftMargin = margin;
	}

	public void setBankClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public void setExplain(String text) {
		explain.setText(text);
	}

	public void setExplainTextColor(int color) {
		explain.setTextColor(color);
	}

	public void setExplainTextSize(float size) {
		explain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	/**
	 * separator, leftMargin and clickable are read here, so set them before this call; later
	 * changes do not touch rows already built.
	 */
	public void setBanks(String[] banks) {
		LinearLayout row = null;
		for (int i = 0; i < banks.length; i++) {
			// A new row starts every three banks: seven banks give rows of 3, 3 and 1.
			if (i % 3 == 0) {
				row = new LinearLayout(getContext());
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.topMargin = separator;
				addView(row, params);
			}
			PayImgTextView bank = new PayImgTextView(getContext());
			bank.init();
			bank.setImageDrawable(BankIconHelper.getBankIcon(getContext(), banks[i]), 32, 32);
			bank.setText(bankName(banks[i]));
			bank.setTextColor(0xff4b4b47);
			bank.setGravity(Gravity.CENTER_VERTICAL);
			bank.setBackgroundColor(Color.TRANSPARENT);
			bank.setTag(banks[i]);
			bank.setClickable(clickable);
			if (clickable) {
				bank.setOnClickListener(this);
			}
			// Equal weights share a row's width, so a row with fewer than three banks spreads them
			// over the full width.
			LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
			params.leftMargin = leftMargin;
			row.addView(bank, params);
		}
	}

	private static String bankName(String code) {
		for (String[] name : NAMES) {
			if (name[0].equalsIgnoreCase(code)) {
				return name[1];
			}
		}
		// An unknown code is shown as the code itself.
		return code;
	}

	@Override public void onClick(View v) {
		// Single choice: the previous bank loses its highlight.
		if (selected != null) {
			selected.setBackgroundColor(Color.TRANSPARENT);
		}
		selected = v;
		v.setBackgroundColor(0xffffe7c7);
	}
}
