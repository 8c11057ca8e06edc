/*
 * Builds the popup form of the phone-verification dialog as a vertical chain inside rootLayout.
 * Each block is placed BELOW the id of the one before it: title, message (MESSAGE id), input row
 * (INPUT id), action row (ACTION id), SMS tip (SMS_TIP id) and then the other-bind row. Side
 * margins come from getHorizontalMargin, which subclasses may override. The input row is prefilled
 * with the device number from Utils.getLocalPhoneNumber and wired to nested classes that pass the
 * dialog to the base listener types. showTip builds its error label above the input row on the
 * first call and only updates its text on later calls.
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
import com.qihoo.gamecenter.plugin.common.utils.Utils;

public class VerifyPhoneNumberDialogPopup extends VerifyPhoneNumberDialog {

    public VerifyPhoneNumberDialogPopup(Activity activity, String phoneNumber, Intent resultIntent, DialogCallback callback) {
        super(activity, phoneNumber, resultIntent, callback);
    }

    /**
     * The default side margin is 12dp, applied to the message block, the input row, the action row
     * and the error tip's left edge. VerifyPhoneNumberDialogPayPopup returns 0 instead.
     */
    protected int getHorizontalMargin() {
        return DensityUtil.dip2px(activity, 12.0F);
    }

    @Override
    protected final void showTip(String tip) {
        // errorContainer also marks whether the tip exists: null means nothing has been built yet.
        // Otherwise the label is found by the fixed id 10001 set below, so the two literals must
        // stay equal.
        if (errorContainer != null) {
            ((TextView) this.errorContainer.findViewById(10001)).setText(tip);
        } else {
            RelativeLayout container = new RelativeLayout(activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The tip sits directly above the input row. It has no id of its own, so nothing else
            // anchors to it.
            layoutParams.addRule(RelativeLayout.ABOVE, VerifyViewId.VERIFY_PHONE_NUMBER_INPUT_ID.ordinal());

            // The params are added before leftMargin is set. The container keeps that same object,
            // so the margin is still read when the pending layout pass runs.
            rootLayout.addView(container, layoutParams);
            layoutParams.leftMargin = getHorizontalMargin();
            TextView textView = new TextView(activity);
            textView.setId(10001);
            textView.setText(tip);
            textView.setTextColor(Color.parseColor("#e46052"));
            themeHelper.applyDrawable(textView, -2080374701);
            // This padding is 4 raw pixels on each side, not dp.
            textView.setPadding(4, 0, 4, 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
            container.addView(textView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // The label starts INVISIBLE and is handed to a PostLayoutRunnable posted on its own
            // queue, which runs later on the UI thread. The field is assigned only after the label
            // is fully built.
            textView.setVisibility(View.INVISIBLE);
            textView.post(new PostLayoutRunnable(this, textView));
            this.errorContainer = container;
        }
    }

    @Override
    protected LinearLayout createMessageView(Context context) {
        LinearLayout container = new LinearLayout(activity);

        messageView = new TextView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DensityUtil.dip2px(context, 18);
        layoutParams.leftMargin = getHorizontalMargin();
        layoutParams.rightMargin = getHorizontalMargin();

        layoutParams.addRule(RelativeLayout.BELOW, VerifyViewId.VERIFY_PHONE_NUMBER_TITLE_ID.ordinal());
        container.setLayoutParams(layoutParams);
        container.setId(VerifyViewId.VERIFY_PHONE_NUMBER_MESSAGE_ID.ordinal());
        container.addView(messageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        // A null or empty extra falls back to verify_phone_number_message; any other value is
        // shown verbatim.
        final String phoneNumber = intent.getStringExtra("bind_message");
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        if (TextUtils.isEmpty(phoneNumber)) {
            messageView.setText(StringLookup.getString(StringIds.verify_phone_number_message));
        } else {
            messageView.setText(phoneNumber);
        }
        messageView.setTextColor(Color.BLACK);
        return container;
    }

    @Override
    protected final LinearLayout createInputRow(Context context) {
        // The device number read through Utils.getLocalPhoneNumber is assigned to both phoneNumber
        // and localPhoneNumber, and it prefills the input below.
        phoneNumber = Utils.getLocalPhoneNumber(activity);
        localPhoneNumber = phoneNumber;

        // The row has a fixed 47dp height and sits under the message block. It carries the INPUT
        // id that showTip, createActionRow and the landscape layout anchor to.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 47));
        relativeParams.addRule(RelativeLayout.BELOW, VerifyViewId.VERIFY_PHONE_NUMBER_MESSAGE_ID.ordinal());
        relativeParams.leftMargin = getHorizontalMargin();
        relativeParams.rightMargin = getHorizontalMargin();
        relativeParams.bottomMargin = DensityUtil.dip2px(activity, 12.0F);

        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(relativeParams);
        container.setId(VerifyViewId.VERIFY_PHONE_NUMBER_INPUT_ID.ordinal());
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setOrientation(LinearLayout.HORIZONTAL);

        // The bordered box fills the row. Inside it the label wraps its text, and the EditText
        // gets width 0 with weight 1 so it takes whatever the label and the 34dp clear button
        // leave.
        LinearLayout.LayoutParams outerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        outerParam.weight = 1.0F;
        LinearLayout outerLayout = new LinearLayout(context);
        outerLayout.setLayoutParams(outerParam);
        LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        editParam.weight = 1.0F;
        LinearLayout.LayoutParams clearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        outerLayout.setOrientation(LinearLayout.HORIZONTAL);
        themeHelper.applyDrawable(outerLayout, -2046820326);
        outerLayout.setPadding(DensityUtil.dip2px(context, 6.0F), 0, 0, 0);
        outerLayout.setGravity(Gravity.CENTER_VERTICAL);
        TextView textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setText(StringLookup.getString(StringIds.phone_number));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
        outerLayout.addView(textView, clearParam);

        phoneInput = new EditText(context);
        // setText runs before the PhoneNumberTextWatcher is added at the end of this method, so
        // the prefilled value triggers no watcher callback.
        phoneInput.setText(phoneNumber);
        phoneInput.setTextColor(Color.BLACK);
        phoneInput.setSingleLine(true);
        phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        phoneInput.setHint(StringLookup.getString(StringIds.verify_phone_number_hint));

        InputFilter[] filters = new InputFilter[1];
        // Input is limited to 11 characters, and the input type below restricts it to digits.
        filters[0] = new InputFilter.LengthFilter(11);
        phoneInput.setFilters(filters);

        phoneInput.setBackgroundColor(Color.TRANSPARENT);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setPadding(0, 0, 0, 0);
        // The Done IME action is delivered to EditorActionHandler.
        phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        phoneInput.setOnEditorActionListener(new EditorActionHandler(this));
        phoneInput.setOnFocusChangeListener(new FocusChangeHandler(this, context));
        clearButton = new ImageView(context);

        themeHelper.applyDrawable(clearButton, 67108877);
        // The clear button starts GONE, and its clicks go to ClearButtonClickHandler.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new ClearButtonClickHandler(this));
        phoneInput.addTextChangedListener(new PhoneNumberTextWatcher(this));

        int padding = DensityUtil.dip2px(context, 8.0F);
        outerLayout.addView(phoneInput, editParam);
        // The button is 34dp square with 8dp padding on every side, which leaves an 18dp area for
        // its drawable.
        outerLayout.addView(clearButton, new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 34.0F), DensityUtil.dip2px(context, 34.0F)));
        clearButton.setPadding(padding, padding, padding, padding);
        container.addView(outerLayout);
        // The row is kept in inputLayout as well as returned.
        inputLayout = container;
        return container;
    }

    @Override
    protected final LinearLayout createActionRow(Context context) {
        // The row sits under the input row with the same side margins. Its ACTION id lets the SMS
        // tip be placed below it.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.BELOW, VerifyViewId.VERIFY_PHONE_NUMBER_INPUT_ID.ordinal());
        relativeParams.leftMargin = getHorizontalMargin();
        relativeParams.rightMargin = getHorizontalMargin();

        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setLayoutParams(relativeParams);
        wrapper.setPadding(0, 0, 0, DensityUtil.dip2px(activity, 3.0f));
        wrapper.setOrientation(LinearLayout.HORIZONTAL);
        wrapper.setGravity(Gravity.CENTER);
        wrapper.setId(VerifyViewId.VERIFY_PHONE_NUMBER_ACTION_ID.ordinal());

        actionButton = new Button(context);
        // The button fills the row's width at 47dp high, and its clicks go to the shared
        // clickListener.
        actionButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 47)));
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        actionButton.setText(StringLookup.getString(StringIds.verify_phone_number_action));
        actionButton.setOnClickListener(clickListener);
        themeHelper.applyStateDrawable(actionButton, -2046820266, -2046820265, -2046820265);
        wrapper.addView(actionButton);
        return wrapper;
    }

    @Override
    protected final LinearLayout createSmsTip(Context context) {
        // Each side margin is twice dip2px(8). For example, 16px per 8dp gives 32px on each side,
        // which is wider than the 12dp default from getHorizontalMargin.
        int padding = DensityUtil.dip2px(context, 8.0F) * 2;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, VerifyViewId.VERIFY_PHONE_NUMBER_ACTION_ID.ordinal());
        layoutParams.leftMargin = padding;
        layoutParams.rightMargin = padding;
        this.smsTipLayout = new LinearLayout(context);
        this.smsTipLayout.setPadding(0, 0, 0, DensityUtil.dip2px(context, 10.0F));
        // Unlike the landscape form, here the tip itself carries the SMS_TIP id, and
        // createOtherBindRow anchors below it.
        this.smsTipLayout.setId(VerifyViewId.VERIFY_PHONE_SMS_TIP_ID.ordinal());
        this.smsTipLayout.setLayoutParams(layoutParams);
        this.smsTipLayout.setOrientation(LinearLayout.HORIZONTAL);
        // bottomMargin is the 15dp pixel size used for both the icon's width and height. The
        // icon's weight of 0 and the text's weight of 1 let the text take the rest of the row.
        int bottomMargin = DensityUtil.dip2px(context, 15.0F);
        ImageView smsLogo = new ImageView(context);
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(bottomMargin, bottomMargin);
        imgLayoutParams.weight = 0.0F;
        imgLayoutParams.rightMargin = DensityUtil.dip2px(context, 3.0F);
        smsLogo.setLayoutParams(imgLayoutParams);
        smsLogo.setScaleType(ImageView.ScaleType.FIT_XY);
        themeHelper.applyDrawable(smsLogo, 67108936);
        this.smsTipLayout.addView(smsLogo);

        TextView tipTextView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0F;
        tipTextView.setLayoutParams(params);
        tipTextView.setPadding(0, DensityUtil.dip2px(context, 5.0F), 0, DensityUtil.dip2px(context, 5.0F));
        // The text may wrap, with 3dp of extra spacing between lines.
        tipTextView.setSingleLine(false);
        tipTextView.setText(StringLookup.getString(StringIds.reg_phone_tips2));
        tipTextView.setLineSpacing(DensityUtil.dip2px(this.activity, 3.0f), 1.0F);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        tipTextView.setTextColor(Color.parseColor("#999999"));
        this.smsTipLayout.addView(tipTextView);
        return this.smsTipLayout;
    }

    @Override
    protected final LinearLayout createOtherBindRow(Context context) {
        // This full-width 47dp row under the SMS tip is the last block in the chain.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 47));
        relativeParams.addRule(RelativeLayout.BELOW, VerifyViewId.VERIFY_PHONE_SMS_TIP_ID.ordinal());

        otherBindLayout = new LinearLayout(context);
        otherBindLayout.setLayoutParams(relativeParams);
        otherBindLayout.setOrientation(LinearLayout.HORIZONTAL);
        otherBindLayout.setGravity(Gravity.CENTER);
        themeHelper.applyStateDrawable(otherBindLayout, -2080374784, -2080374783, -2080374783);
        otherBindLayout.setBackgroundColor(Color.parseColor("#ededed"));
        TextView otherBindTextView = new TextView(context);
        otherBindTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        otherBindTextView.setGravity(Gravity.CENTER);
        otherBindTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        // This label is a literal, whereas the other texts here come from StringLookup.
        otherBindTextView.setText("绑定其他手机号");
        otherBindTextView.setTextColor(Color.parseColor("#666666"));

        otherBindLayout.addView(otherBindTextView);
        ImageView changeLogo = new ImageView(context);
        changeLogo.setScaleType(ImageView.ScaleType.FIT_XY);
        // The change icon is 20dp square with a 6dp gap after the label. Centered gravity keeps
        // the label and icon together in the middle of the row.
        LinearLayout.LayoutParams changeParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 20), DensityUtil.dip2px(activity, 20));
        changeParams.leftMargin = DensityUtil.dip2px(activity, 6);
        changeLogo.setLayoutParams(changeParams);

        themeHelper.applyDrawable(changeLogo, 67108866);
        otherBindLayout.addView(changeLogo);
        // The whole row takes clicks and sends them to the shared clickListener.
        otherBindLayout.setOnClickListener(clickListener);
        return otherBindLayout;
    }

    // The base's listener roles under this layout's names.
    static final class EditorActionHandler extends PhoneEditorActionListener {
        EditorActionHandler(VerifyPhoneNumberDialog dialog) {
            super(dialog);
        }
    }

    static final class FocusChangeHandler extends FocusListener {
        FocusChangeHandler(VerifyPhoneNumberDialog dialog, Context context) {
            super(dialog);
        }
    }

    static final class ClearButtonClickHandler extends ClearClickListener {
        ClearButtonClickHandler(VerifyPhoneNumberDialog dialog) {
            super(dialog);
        }
    }

    /**
     * It is attached to phoneInput after the prefill, so it only sees later edits.
     */
    static final class PhoneNumberTextWatcher extends TextWatcherImpl {
        PhoneNumberTextWatcher(VerifyPhoneNumberDialog dialog) {
            super(dialog);
        }
    }

    /**
     * Wraps the dialog and the tip view; showTip posts one of these for each newly built label.
     */
    static final class PostLayoutRunnable extends ErrorTipShower {
        PostLayoutRunnable(VerifyPhoneNumberDialog dialog, View tip) {
            super(dialog, tip);
        }
    }
}
