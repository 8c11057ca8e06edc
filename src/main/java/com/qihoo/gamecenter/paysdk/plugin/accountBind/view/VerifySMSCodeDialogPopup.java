/*
 * Builds a lighter layout for the same SMS-code verification, overriding the two builders that the
 * base constructor calls. Everything else stays in the base class: validation, countdown, the
 * refresh request, the bind task and listener notification. The message view drops its background
 * and keeps the default text color and gravity. The input row has no label before the field. Both
 * builders reuse the base's view ids, so the base's relative rules (submit row below the input
 * row, error above it) still resolve. The listener classes at the end only rename the base
 * listeners and add no behavior.
 */
package com.qihoo.gamecenter.paysdk.plugin.accountBind.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;

public class VerifySMSCodeDialogPopup extends VerifySMSCodeDialog {
    /**
     * The base constructor calls the overridden builders during super(). This class declares no
     * fields of its own, so nothing uninitialized is read there.
     */
    public VerifySMSCodeDialogPopup(Activity activity, String accountId, Intent intent, DialogCallback controller) {
        super(activity, accountId, intent, controller);
    }

    @Override
    protected final TextView createMessageView(Context context) {
        this.messageView = new CustomTextView(context);
        // A null background removes the default TextView background that the base class keeps.
        this.messageView.setBackgroundDrawable(null);
        LayoutParams messageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = DensityUtil.dip2px(context, 18.0F);
        messageParams.bottomMargin = DensityUtil.dip2px(context, 18.0F);
        messageParams.addRule(RelativeLayout.BELOW, VerifyViewId.VERIFY_SMS_CODE_TITLE_ID.ordinal());
        this.messageView.setLayoutParams(messageParams);
        // The input row is placed below this id, so it must match the base class's message id.
        this.messageView.setId(VerifyViewId.VERIFY_SMS_CODE_MESSAGE_ID.ordinal());
        String checkMessage = this.intent.getStringExtra("check_message");
        // The single-argument setTextSize uses sp, the same 16sp as the base class.
        this.messageView.setTextSize(16.0F);
        if (TextUtils.isEmpty(checkMessage)) {
            this.messageView.setText(StringLookup.getString(StringIds.verify_sms_code_message));
        } else {
            this.messageView.setText(checkMessage);
        }
        return this.messageView;
    }

    @Override
    protected final LinearLayout createInputRow(Context context) {
        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 47.0F));
        rowParams.addRule(RelativeLayout.BELOW, VerifyViewId.VERIFY_SMS_CODE_MESSAGE_ID.ordinal());
        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setLayoutParams(rowParams);
        // The base constructor's submit row and showError both position against this id, so the
        // row must carry it.
        inputRow.setId(VerifyViewId.VERIFY_SMS_CODE_INPUT_ID.ordinal());
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams inputBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        inputBoxParams.weight = 1.0F;
        inputBoxParams.rightMargin = DensityUtil.dip2px(context, 6.0F);
        LinearLayout inputBox = new LinearLayout(context);
        inputBox.setLayoutParams(inputBoxParams);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        editParams.weight = 1.0F;
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputBox.setOrientation(LinearLayout.HORIZONTAL);
        this.theme.applyDrawable(inputBox, -2046820326);
        inputBox.setPadding(DensityUtil.dip2px(context, 6.0F), 0, DensityUtil.dip2px(context, 6.0F), 0);
        inputBox.setGravity(Gravity.CENTER_VERTICAL);
        // The field is the first child of the input box because this layout has no "sms code"
        // label. The six-character filter and numeric input match the base class.
        this.smsCodeInput = new EditText(context);
        this.smsCodeInput.setTextColor(Color.BLACK);
        this.smsCodeInput.setSingleLine(true);
        this.smsCodeInput.setHint(StringLookup.getString(StringIds.verify_sms_code_hint));
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(6);
        this.smsCodeInput.setFilters(filters);
        this.smsCodeInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.3F);
        this.smsCodeInput.setBackgroundColor(Color.TRANSPARENT);
        this.smsCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.smsCodeInput.setPadding(0, 0, 0, 0);
        this.smsCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // These listener subclasses behave exactly like the base ones: Done submits, focus and
        // text changes toggle the clear button, and clear empties the field.
        this.smsCodeInput.setOnEditorActionListener(new PopupEditorActionListener(this));
        this.smsCodeInput.setOnFocusChangeListener(new PopupFocusChangeListener(this));
        this.clearButton = new ImageView(context);
        this.theme.applyDrawable(this.clearButton, 67108877);
        this.clearButton.setVisibility(View.GONE);
        this.clearButton.setOnClickListener(new PopupClearClickListener(this));
        this.smsCodeInput.addTextChangedListener(new PopupCodeTextWatcher(this));
        inputBox.addView(this.smsCodeInput, editParams);
        inputBox.addView(this.clearButton, new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 20.0F), DensityUtil.dip2px(context, 20.0F)));
        inputRow.addView(inputBox);
        LinearLayout.LayoutParams refreshParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 80.0F), LinearLayout.LayoutParams.MATCH_PARENT);
        this.refreshButton = new Button(context);
        this.refreshButton.setLayoutParams(refreshParams);
        this.refreshButton.setGravity(Gravity.CENTER);
        this.refreshButton.setTextColor(Color.parseColor("#BBB7B3"));
        this.refreshButton.setText("重新获取");
        // The base class's shared listener treats any view other than submitButton as refresh, so
        // this button requests a new code and restarts the countdown.
        this.refreshButton.setOnClickListener(this.clickListener);
        this.refreshButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        this.refreshButton.setId(VerifyViewId.VERIFY_SMS_CODE_REFRESH_ID.ordinal());
        this.theme.applyStateDrawables(this.refreshButton, -2080374777, -2080374776, -2080374778);
        inputRow.addView(this.refreshButton);
        return inputRow;
    }

    // The base's listener roles under this layout's names.
    static final class PopupEditorActionListener extends EditorActionListener {
        PopupEditorActionListener(VerifySMSCodeDialog dialog) {
            super(dialog);
        }
    }

    static final class PopupFocusChangeListener extends FocusChangeListener {
        PopupFocusChangeListener(VerifySMSCodeDialog dialog) {
            // Passes the activity as the context argument, which the base FocusChangeListener does
            // not store.
            super(dialog, dialog.activity);
        }
    }

    static final class PopupClearClickListener extends ClearClickListener {
        PopupClearClickListener(VerifySMSCodeDialog dialog) {
            super(dialog);
        }
    }

    static final class PopupCodeTextWatcher extends CodeTextWatcher {
        PopupCodeTextWatcher(VerifySMSCodeDialog dialog) {
            super(dialog);
        }
    }
}
