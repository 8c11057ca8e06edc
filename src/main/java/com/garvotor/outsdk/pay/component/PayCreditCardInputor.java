package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.pay.PayButtonId;
import com.garvotor.outsdk.pay.listener.CardInfoListener;
import com.garvotor.outsdk.res.ResourceHelper;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

import java.util.regex.Pattern;

/** The new credit card fields of quick pay: number, expiry (MMYY), CVV and the bank's phone number. */
public class PayCreditCardInputor extends LinearLayout {
	/**
	 * Field ids are PayButtonId ordinals, so they double as the EditText view ids.
	 */
	public static final int CARD_NUMBER = PayButtonId.CREDIT_CARD_NUMBER.ordinal();
	public static final int EXPIRE_DATE = PayButtonId.CREDIT_EXPIRE_DATE.ordinal();
	public static final int CVV = PayButtonId.CREDIT_CVV.ordinal();
	public static final int PHONE = PayButtonId.CREDIT_PHONE.ordinal();
	public static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");
	/**
	 * Checked after spaces are removed, so a 16-digit number typed in groups of four passes.
	 */
	private static final Pattern CARD_PATTERN = Pattern.compile("^\\d{14,19}$");
	private static final Pattern EXPIRE_PATTERN = Pattern.compile("^(0[1-9]|1[0-2])/?\\d{2}$");
	private static final Pattern CVV_PATTERN = Pattern.compile("^\\d{3}$");

	private final SparseArray<EditText> inputs = new SparseArray<EditText>();
	private CardInfoListener listener;

	public PayCreditCardInputor(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void initOrientation(int orientation) {
		// Rebuilding replaces every field, so typed values are lost.
		removeAllViews();
		// A maximum of 23 leaves room for 19 digits plus four spaces; a maximum of 5 fits MMYY or
		// MM/YY.
		addRow(orientation, CARD_NUMBER, "卡号：", "请输入信用卡卡号", 23);
		addRow(orientation, EXPIRE_DATE, "有效期：", "月月年年，如 0918", 5);
		addRow(orientation, CVV, "校验码：", "卡背面末三位", 3);
		addRow(orientation, PHONE, "手机号：", "银行预留手机号", 11);
	}

	private void addRow(int orientation, int id, String label, String hint, int maxLength) {
		LinearLayout row = new LinearLayout(getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		ResourceHelper.from(getContext()).setBackground(row, 0x840000B1);
		int pad = Utils.dip2px(getContext(), 5);
		row.setPadding(pad, 0, pad, 0);
		TextView labelView = new TextView(getContext());
		labelView.setText(label);
		labelView.setTextColor(0xFF4B4B47);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(getContext(), 13.3f));
		row.addView(labelView);
		EditText edit = new EditText(getContext());
		edit.setId(id);
		edit.setHint(hint);
		edit.setHintTextColor(Color.LTGRAY);
		edit.setSingleLine();
		edit.setBackgroundColor(Color.TRANSPARENT);
		edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(getContext(), 13.3f));
		// The expiry takes text so a slash can be typed; the other fields take digits.
		edit.setInputType(id == EXPIRE_DATE ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
		edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
		if (id == PHONE) {
			edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
			edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE && listener != null) {
						// Done on the phone field reports a click with id 0, the NONE ordinal.
						listener.onBtnClick(0, v, null, null);
						return true;
					}
					return false;
				}
			});
		}
		row.addView(edit, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		inputs.put(id, edit);
		// 300 dp wide when orientation is 65282, otherwise the full width.
		LayoutParams params = new LayoutParams(
				orientation == 65282 ? Utils.dip2px(getContext(), 300) : LayoutParams.MATCH_PARENT,
				Utils.dip2px(getContext(), 40));
		params.bottomMargin = Utils.dip2px(getContext(), 10);
		addView(row, params);
	}

	public void setListener(CardInfoListener listener) {
		this.listener = listener;
	}

	/** The first wrong field and its message, or null when all fields are fine or hidden (a saved card pays). */
	public Pair<View, String> validate() {
		// A hidden inputor counts as valid, so a saved card skips these checks.
		if (getVisibility() != VISIBLE) {
			return null;
		}
		// Fields are checked top to bottom, and only the first failure is reported.
		if (!CARD_PATTERN.matcher(getValue(CARD_NUMBER).replace(" ", "")).matches()) {
			return new Pair<View, String>(getInputView(CARD_NUMBER), "请输入正确的信用卡卡号");
		}
		if (!EXPIRE_PATTERN.matcher(getValue(EXPIRE_DATE)).matches()) {
			return new Pair<View, String>(getInputView(EXPIRE_DATE), "请输入正确的有效期");
		}
		if (!CVV_PATTERN.matcher(getValue(CVV)).matches()) {
			return new Pair<View, String>(getInputView(CVV), "请输入卡背面的3位校验码");
		}
		if (!PHONE_PATTERN.matcher(getValue(PHONE)).matches()) {
			return new Pair<View, String>(getInputView(PHONE), "请输入正确的手机号");
		}
		return null;
	}

	public String getValue(int field) {
		EditText edit = inputs.get(field);
		// An unknown field, or a call before initOrientation, gives "" rather than null.
		return edit == null ? "" : edit.getText().toString().trim();
	}

	public void setValue(int field, String value) {
		EditText edit = inputs.get(field);
		if (edit != null) {
			edit.setText(value);
		}
	}

	public View getInputView(int field) {
		return inputs.get(field);
	}

	public void clear() {
		for (int i = 0; i < inputs.size(); i++) {
			inputs.valueAt(i).setText("");
		}
	}
}
