/*
 * Provides the view where a user types the six-digit SMS code that binds a phone number to the
 * current account. A caller builds it, gives it a VerifyProgress through setVerifyProgress and
 * adds listeners, then calls showWithParams with the phone number. That call masks the number into
 * the message and starts a 120-second countdown on the refresh button. Submit or the keyboard's
 * Done key validates the input and passes 5 to the controller. verifyPhone then posts the bind
 * request off the main thread: success stores the phone and notifies the listeners one second
 * later, while failure passes 4 to the controller and shows the server's message. The nested
 * listeners and runnables all reach back into this one instance's fields: phoneNumber, smsCode,
 * the countdown state and the error view.
 */
package com.qihoo.gamecenter.paysdk.plugin.accountBind.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.accountBind.BindListener;
import com.qihoo.gamecenter.paysdk.plugin.request.PhoneBindRequest;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.paysdk.plugin.util.Logger;
import com.qihoo.gamecenter.paysdk.plugin.util.NetworkUtil;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.plugin.common.task.QucTask;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class VerifySMSCodeDialog extends RelativeLayout {
    protected Activity activity;
    protected ImageView clearButton;
    protected String accountId;
    protected EditText smsCodeInput;
    String phoneNumber;
    protected String smsCode;
    String localPhoneNumber;
    protected TextView messageView;
    protected ThemeHelper theme;
    protected Intent intent;
    protected Button refreshButton;
    DialogCallback controller;
    Button submitButton;
    private RelativeLayout contentLayout;
    private View errorLayout;
    /**
     * Created on the constructing thread and bound to that thread's Looper, so every countdown
     * tick runs on the UI thread that built the view.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left before the refresh button is enabled again. tickCountdown decrements it once
     * per second.
     */
    private int countdownSeconds = 120;
    boolean loaded = false;
    /**
     * True while a tick chain is posted. showWithParams checks it so that a second chain is not
     * started, since two chains would decrement twice per second.
     */
    private boolean countingDown = false;
    /**
     * One listener is shared by the submit and refresh buttons and tells them apart by identity.
     * It is a field initializer, so it is already set when the constructor, or an overriding
     * subclass, calls createInputRow.
     */
    protected View.OnClickListener clickListener = new RefreshClickListener(this);
    VerifyProgress verifyProgress;
    /**
     * Raw list of BindListener. addListener keeps it free of duplicates and notifyListeners walks
     * it in insertion order.
     */
    ArrayList listeners = new ArrayList();

    public VerifySMSCodeDialog(Activity activity, String accountId, Intent intent, DialogCallback controller) {
        super(activity);
        this.activity = activity;
        this.accountId = accountId;
        this.intent = intent;
        this.controller = controller;
        this.theme = ThemeHelper.getInstance(this.activity);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Children are added in order message, input row, submit row. Each one is positioned by
        // RelativeLayout rules that refer to the id of the view before it.
        this.contentLayout = new RelativeLayout(activity);
        this.contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(this.contentLayout);
        this.contentLayout.addView(createMessageView(activity));
        this.contentLayout.addView(createInputRow(activity));
        RelativeLayout content = this.contentLayout;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The submit row sits under the input row. This needs the input row's id to be set in
        // createInputRow first.
        layoutParams.addRule(RelativeLayout.BELOW, VerifyViewId.VERIFY_SMS_CODE_INPUT_ID.ordinal());
        layoutParams.topMargin = DensityUtil.dip2px(activity, 16.0F);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setId(VerifyViewId.VERIFY_SMS_CODE_ACTION_ID.ordinal());
        this.submitButton = new Button(activity);
        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this.activity, 47.0F));
        this.submitButton.setLayoutParams(submitParams);
        this.submitButton.setGravity(Gravity.CENTER);
        this.submitButton.setTextColor(Color.WHITE);
        this.submitButton.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                14.7F);
        this.submitButton.setText(StringLookup.getString(StringIds.verify_sms_code_action));
        this.submitButton.setOnClickListener(this.clickListener);
        this.theme.applyStateDrawables(this.submitButton,
                -2046820266,
                -2046820265,
                -2046820265);
        linearLayout.addView(this.submitButton);
        content.addView(linearLayout);
    }

    /**
     * Static bridge that lets the nested task and runnables reach the private showError.
     */
    static void showDialogError(VerifySMSCodeDialog dialog, String message) {
        dialog.showError(message);
    }

    /**
     * The first call builds the error container above the input row. Later calls only retarget the
     * existing TextView, found by id 10001. After removeError the container is built again.
     */
    private void showError(String message) {
        if (errorLayout != null) {
            TextView errorText = (TextView) errorLayout.findViewById(10001);
            errorText.setText(message);
        } else {
            RelativeLayout errorContainer = new RelativeLayout(activity);
            LayoutParams errorLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The error text sits just above the input row.
            errorLayoutParams.addRule(RelativeLayout.ABOVE, VerifyViewId.VERIFY_SMS_CODE_INPUT_ID.ordinal());
            contentLayout.addView(errorContainer, errorLayoutParams);
            TextView errorView = new TextView(activity);
            errorView.setId(10001);
            errorView.setText(message);
            errorView.setTextColor(Color.parseColor("#e46052"));
            this.theme.applyDrawable(errorView, -2080374701);
            errorView.setPadding(4, 0, 4, 0);
            errorView.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    12f);
            errorContainer.addView(errorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // The text starts invisible and is made visible by a runnable posted to the view's
            // queue, so it only appears on a later message-loop pass after being added.
            errorView.setVisibility(View.INVISIBLE);
            errorView.post(new ShowErrorRunnable(this, errorView));
            errorLayout = errorContainer;
        }
    }

    // Hides the middle digits of the phone number and puts it into the message text.
    private static String maskPhone(String phone) {
        String message = "";
        try {
            // Keeps everything except the four digits before the last four. For example,
            // "12345678901" (length 11) becomes "123" + "****" + "8901". Inputs shorter than 8
            // characters make substring throw, and the empty message is returned.
            int length = phone.length();
            String lastDigits = phone.substring(length - 4);
            phone = phone.substring(0, length - 8) + "****" + lastDigits;
            message = String.format(StringLookup.getString(StringIds.verify_sms_code_message_1), new Object[]{phone});
            return message;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return message;
    }

    /**
     * Called on a successful bind. It switches the progress text, then after 1000 ms
     * DelayedMessageRunnable records the phone and notifies the listeners.
     */
    static void showCodeProgress(VerifySMSCodeDialog dialog, String message) {
        dialog.verifyProgress.setMessage(StringLookup.getString(StringIds.verify_sms_code_progress));
        dialog.verifyProgress.postDelayed(new DelayedMessageRunnable(dialog, message), 1000L);
    }

    /**
     * Order: hide the progress, pass 4 to the controller, then show the server's message.
     */
    static void onVerifyFailed(VerifySMSCodeDialog dialog, String message) {
        dialog.verifyProgress.hide();
        dialog.controller.changeTo(4, -1, null);
        dialog.showError(message);
    }

    /**
     * After 5000 ms DelayedCheckRunnable hides the progress, whatever state the request is in.
     */
    static void scheduleTimeout(VerifySMSCodeDialog dialog) {
        dialog.verifyProgress.postDelayed(new DelayedCheckRunnable(dialog), 5000L);
    }

    protected TextView createMessageView(Context context) {
        this.messageView = new CustomTextView(context);
        LayoutParams messageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = DensityUtil.dip2px(context, 18.0F);
        messageParams.bottomMargin = DensityUtil.dip2px(context, 18.0F);
        messageParams.addRule(RelativeLayout.BELOW, VerifyViewId.VERIFY_SMS_CODE_TITLE_ID.ordinal());
        this.messageView.setLayoutParams(messageParams);
        this.messageView.setId(VerifyViewId.VERIFY_SMS_CODE_MESSAGE_ID.ordinal());
        this.messageView.setGravity(Gravity.CENTER_VERTICAL);
        // A non-empty "check_message" extra on the intent overrides the default prompt text.
        String checkMessage = this.intent.getStringExtra("check_message");
        this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (TextUtils.isEmpty(checkMessage)) {
            this.messageView.setText(StringLookup.getString(StringIds.verify_sms_code_message));
        } else {
            this.messageView.setText(checkMessage);
        }
        this.messageView.setTextColor(Color.BLACK);
        return this.messageView;
    }

    /**
     * Removes the whole error container and clears the reference, so the next showError creates a
     * fresh one.
     */
    protected final void removeError() {
        if (this.errorLayout != null) {
            this.contentLayout.removeView(this.errorLayout);
            this.errorLayout = null;
        }
    }

    public final void addListener(BindListener listener) {
        if ((this.listeners != null) && (!this.listeners.contains(listener))) {
            this.listeners.add(listener);
        }
    }

    public final void showWithParams(Map mapParams) {
        setVisibility(View.VISIBLE);
        if (mapParams != null) {
            String phone = (String) mapParams.get("phoneNumber");
            // At least 11 characters are needed so maskPhone's length - 8 split is valid. Masking
            // happens even when the same number returns early below.
            if ((!TextUtils.isEmpty(phone)) && (phone.length() >= 11)) {
                this.messageView.setText(maskPhone(phone));
            }
            // Showing again with the same number leaves the countdown, phoneNumber and
            // localPhoneNumber as they were. A new number resets the stored values and the
            // countdown.
            if ((!TextUtils.isEmpty(this.phoneNumber)) && (this.phoneNumber.equals(phone))) {
                return;
            }
            this.countdownSeconds = 120;
            this.phoneNumber = phone;
            this.localPhoneNumber = ((String) mapParams.get("localPhoneNumber"));
        }
        // With null params this step is reached directly and only starts a countdown if none is
        // running.
        if (!this.countingDown) {
            startCountdown();
        }
    }

    protected LinearLayout createInputRow(Context context) {
        LayoutParams rowParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 47.0F));
        rowParams.addRule(RelativeLayout.BELOW,
                VerifyViewId.VERIFY_SMS_CODE_MESSAGE_ID.ordinal());
        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setLayoutParams(rowParams);
        inputRow.setId(
                VerifyViewId.VERIFY_SMS_CODE_INPUT_ID.ordinal());
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams inputBoxParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        inputBoxParams.weight = 1f;
        inputBoxParams.rightMargin = DensityUtil.dip2px(context, 6.0F);
        LinearLayout inputBox = new LinearLayout(context);
        inputBox.setLayoutParams(inputBoxParams);
        LinearLayout.LayoutParams editParams =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        editParams.weight = 1f;
        LinearLayout.LayoutParams labelParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputBox.setOrientation(LinearLayout.HORIZONTAL);
        this.theme.applyDrawable(inputBox, -2046820326);
        inputBox.setPadding(DensityUtil.dip2px(context, 6.0F), 0,
                DensityUtil.dip2px(context, 6.0F), 0);
        inputBox.setGravity(Gravity.CENTER_VERTICAL);
        TextView smsCodeTextView = new TextView(context);
        smsCodeTextView.setTextColor(Color.BLACK);
        smsCodeTextView.setText(StringLookup.getString(StringIds.sms_code));
        smsCodeTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                13.3F);
        inputBox.addView(smsCodeTextView, labelParams);
        this.smsCodeInput = new EditText(context);
        this.smsCodeInput.setTextColor(Color.BLACK);
        this.smsCodeInput.setSingleLine(true);
        this.smsCodeInput.setHint(StringLookup.getString(StringIds.verify_sms_code_hint));
        InputFilter[] filters = new InputFilter[1];
        // Caps typed input at six characters. Shorter codes are rejected later by submitCode's
        // length check.
        filters[0] = new InputFilter.LengthFilter(6);
        this.smsCodeInput.setFilters(filters);
        this.smsCodeInput.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                13.3F);
        this.smsCodeInput.setBackgroundColor(Color.TRANSPARENT);
        this.smsCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.smsCodeInput.setPadding(0, 0, 0, 0);
        // The Done action is routed to EditorActionListener, which submits just like the button.
        this.smsCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.smsCodeInput.setOnEditorActionListener(new EditorActionListener(this));
        this.smsCodeInput.setOnFocusChangeListener(
                new FocusChangeListener(this, context));
        this.clearButton = new ImageView(context);
        theme.applyDrawable(this.clearButton, 67108877);
        this.clearButton.setVisibility(View.GONE);
        this.clearButton.setOnClickListener(new ClearClickListener(this));
        this.smsCodeInput.addTextChangedListener(new CodeTextWatcher(this));
        inputBox.addView(this.smsCodeInput, editParams);
        inputBox.addView(this.clearButton,
                new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 20.0F), DensityUtil.dip2px(context, 20.0F)));
        inputRow.addView(inputBox);
        LinearLayout.LayoutParams refreshParams =
                new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 80.0F), LayoutParams.MATCH_PARENT);
        this.refreshButton = new Button(context);
        this.refreshButton.setLayoutParams(refreshParams);
        this.refreshButton.setGravity(Gravity.CENTER);
        this.refreshButton.setTextColor(Color.parseColor("#BBB7B3"));
        this.refreshButton.setText("重新获取");
        this.refreshButton.setOnClickListener(this.clickListener);
        this.refreshButton.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                12.0F);
        // The refresh button's text is replaced by tickCountdown as soon as a countdown starts.
        this.refreshButton.setId(VerifyViewId.VERIFY_SMS_CODE_REFRESH_ID.ordinal());
        this.theme.applyStateDrawables(this.refreshButton,
                -2080374777,
                -2080374776,
                -2080374778);
        inputRow.addView(this.refreshButton);
        return inputRow;
    }

    /**
     * Hides the view, drops any error and the progress, and empties both smsCode and the field.
     * Setting the text fires CodeTextWatcher, which hides the clear button.
     */
    public final void reset() {
        removeError();
        setVisibility(View.GONE);
        if (this.verifyProgress != null) {
            this.verifyProgress.hide();
        }
        this.smsCode = "";
        this.smsCodeInput.setText(this.smsCode);
    }

    public final void notifyListeners(Map map) {
        if (this.listeners != null) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((BindListener) iterator.next()).onResult(map);
            }
        }
    }

    /**
     * Validation order: empty, then non-numeric, then length other than 6. The first failure shows
     * its message and stops. For example, "12a" fails the numeric check before the length check
     * runs. Only a valid code is stored in smsCode for VerifyPhoneTask and passes 5 to the
     * controller.
     */
    protected final void submitCode() {
        // The stored "refuse bind" flag is reset on every submit, before any validation.
        NetworkUtil.putBoolean(this.activity, "gamecenter_sdk_plugin_key_refuse_bind", false);
        removeError();
        this.smsCode = this.smsCodeInput.getText().toString();
        Logger.d("VerifySMSCodeDialog", "phone number is " + this.phoneNumber);
        Logger.d("VerifySMSCodeDialog", "sms code length is " + this.smsCode.length());
        if (TextUtils.isEmpty(this.smsCode))
            showError(StringLookup.getString(StringIds.error_empty_sms_code));
        else if (!DensityUtil.isNumeric(this.smsCode))
            showError(StringLookup.getString(StringIds.error_invaid_sms_code));
        else if (smsCode.length() != 6)
            showError(StringLookup.getString(StringIds.error_invaid_sms_code_len));
        else
            controller.changeTo(5, -1, null);
    }

    /**
     * verifyProgress must already be set through setVerifyProgress. The keyboard is hidden before
     * the progress is shown, and the request runs on an AsyncTask.
     */
    public final void verifyPhone() {
        DensityUtil.hideSoftInput(this.activity);
        this.verifyProgress.show(StringLookup.getString(StringIds.verify_phone_number_progress));
        new VerifyPhoneTask(this).execute(new Void[0]);
    }

    public void setVerifyProgress(VerifyProgress verifyProgress) {
        this.verifyProgress = verifyProgress;
    }

    final void startCountdown() {
        if (this.refreshButton != null) {
            this.refreshButton.setEnabled(false);
            // Always restarts from 120, even when called with time left.
            this.countdownSeconds = 120;
            tickCountdown();
        }
    }

    final void tickCountdown() {
        // At zero the chain stops: the flag clears, the button is enabled and its plain label
        // comes back.
        if (this.countdownSeconds <= 0) {
            this.countingDown = false;
            this.refreshButton.setEnabled(true);
            this.refreshButton.setText(StringLookup.getString(StringIds.verify_sms_code_refresh));
        } else {
            this.countingDown = true;
            // Post-decrement shows the current value and then lowers it. Starting at 120 the label
            // reads "(120s)" and the field becomes 119, so the button enables on the 121st tick,
            // roughly 120 seconds later.
            String label = StringLookup.getString(StringIds.verify_sms_code_refresh) + "\n" + "(" + Integer.toString(this.countdownSeconds--) + "s)";
            this.refreshButton.setText(label);
            this.handler.postDelayed(new RefreshCountdownRunnable(this), 1000L);
        }
    }

    /** Submit checks and verifies the code; refresh sends a new code and restarts the countdown. */
    static class RefreshClickListener implements View.OnClickListener {
        final VerifySMSCodeDialog dialog;

        RefreshClickListener(VerifySMSCodeDialog dialog) {
            this.dialog = dialog;
        }

        public void onClick(View v) {
            // Any view other than the submit button is handled as a refresh request.
            if (v == dialog.submitButton) {
                dialog.submitCode();
                return;
            }
            dialog.removeError();
            // The countdown starts before the request is sent, so the button is disabled at once
            // whether the request succeeds or not.
            dialog.startCountdown();
            // The second argument is whether the number equals localPhoneNumber. On an errno other
            // than 0, or no errno at all (default -1), the server's errmsg is shown. Success
            // leaves the view unchanged.
            new PhoneBindRequest(dialog.activity).send(dialog.phoneNumber, dialog.phoneNumber.equals(dialog.localPhoneNumber), true, data -> {
                JSONObject json = QucTask.parse(data);
                if (json.optInt("errno", -1) != 0) {
                    dialog.showError(json.optString("errmsg"));
                }
            });
        }
    }

    static class ClearClickListener implements View.OnClickListener {
        final VerifySMSCodeDialog dialog;

        ClearClickListener(VerifySMSCodeDialog dialog) {
            this.dialog = dialog;
        }

        public void onClick(View v) {
            dialog.smsCodeInput.setText("");
        }
    }

    static class CodeTextWatcher implements TextWatcher {
        final VerifySMSCodeDialog dialog;

        CodeTextWatcher(VerifySMSCodeDialog dialog) {
            this.dialog = dialog;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // The clear button shows only when the field has text and focus. Any edit also removes
            // a shown error.
            dialog.clearButton.setVisibility(s.length() > 0 && dialog.smsCodeInput.hasFocus() ? View.VISIBLE : View.GONE);
            dialog.removeError();
        }
    }

    static class EditorActionListener implements TextView.OnEditorActionListener {
        final VerifySMSCodeDialog dialog;

        EditorActionListener(VerifySMSCodeDialog dialog) {
            this.dialog = dialog;
        }

        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Every editor action submits, and returning true consumes it.
            dialog.submitCode();
            return true;
        }
    }

    /** Shows the clear button while the focused input has text. */
    static class FocusChangeListener implements View.OnFocusChangeListener {
        final VerifySMSCodeDialog dialog;

        FocusChangeListener(VerifySMSCodeDialog dialog, Context context) {
            this.dialog = dialog;
        }

        public void onFocusChange(View v, boolean hasFocus) {
            // Mirrors CodeTextWatcher's rule, so the clear button hides when focus leaves a
            // non-empty field.
            dialog.clearButton.setVisibility(hasFocus && dialog.smsCodeInput.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    static class ShowErrorRunnable implements Runnable {
        final View tip;

        ShowErrorRunnable(VerifySMSCodeDialog dialog, View tip) {
            this.tip = tip;
        }

        public void run() {
            tip.setVisibility(View.VISIBLE);
        }
    }

    static class RefreshCountdownRunnable implements Runnable {
        final VerifySMSCodeDialog dialog;

        RefreshCountdownRunnable(VerifySMSCodeDialog dialog) {
            this.dialog = dialog;
        }

        public void run() {
            dialog.tickCountdown();
        }
    }

    /** Binds the phone with the typed code on the server. */
    static class VerifyPhoneTask extends AsyncTask<Void, Void, String> {
        final VerifySMSCodeDialog dialog;

        VerifyPhoneTask(VerifySMSCodeDialog dialog) {
            this.dialog = dialog;
        }

        protected String doInBackground(Void... params) {
            // Sends the current user's qid, phoneNumber and the smsCode that submitCode stored, so
            // submitCode must run first.
            return HttpServerAgentImpl.post(QucTask.PASSPORT_URL, QucTask.form("method", "CommonAccount.bindMobile",
                    "qid", CurrentUser.getQid(), "mobile", dialog.phoneNumber, "smscode", dialog.smsCode));
        }

        protected void onPostExecute(String result) {
            JSONObject json = QucTask.parse(result);
            // errno 0 means the phone is bound. A missing errno counts as failure (-1).
            if (json.optInt("errno", -1) == 0) {
                showCodeProgress(dialog, json.optString("errmsg"));
            } else {
                onVerifyFailed(dialog, json.optString("errmsg"));
            }
        }
    }

    /** The phone is bound: the user's phone is set and the listeners get the result. */
    static class DelayedMessageRunnable implements Runnable {
        final VerifySMSCodeDialog dialog;
        final String message;

        DelayedMessageRunnable(VerifySMSCodeDialog dialog, String message) {
            this.dialog = dialog;
            this.message = message;
        }

        public void run() {
            // Order: record the phone on the current user, hide the progress, then pass the
            // success map built from phone and message to every listener.
            CurrentUser.setUserPhone(dialog.phoneNumber);
            dialog.verifyProgress.hide();
            dialog.notifyListeners(VerifyPhoneNumberDialog.successResult(dialog.phoneNumber, message));
        }
    }

    /** Hides the progress when it is still up after the timeout. */
    static class DelayedCheckRunnable implements Runnable {
        final VerifySMSCodeDialog dialog;

        DelayedCheckRunnable(VerifySMSCodeDialog dialog) {
            this.dialog = dialog;
        }

        public void run() {
            dialog.verifyProgress.hide();
        }
    }
}
