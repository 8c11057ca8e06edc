/*
 * Builds a phone-binding form as a RelativeLayout: a message, an 11-digit number input with a
 * clear button, an action button, an SMS tip and an other-number row, each placed below the one
 * before it by view id. When the device reports its own number, the form opens in bind-current
 * mode with the input hidden; otherwise resetInput opens it in verify mode. The action button's
 * label chooses the path: submitPhoneNumber validates the typed number and hands a page code to
 * the DialogCallback, while startBindTask runs BindTask, whose answer leads to VerifyPhoneTask, to
 * requestBindCode or to an error tip. A confirmed bind stores the phone, keeps the VerifyProgress
 * up for one second and then sends a result map to every registered BindListener.
 * setVerifyProgress has to be called before any bind or request, because those paths show and
 * dismiss the progress without a null check.
 */
package com.qihoo.gamecenter.paysdk.plugin.accountBind.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.accountBind.BindListener;
import com.qihoo.gamecenter.paysdk.plugin.accountBind.BindTask;
import com.qihoo.gamecenter.paysdk.plugin.accountBind.BindTaskParams;
import com.qihoo.gamecenter.paysdk.plugin.request.PhoneBindRequest;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.paysdk.plugin.util.Logger;
import com.qihoo.gamecenter.paysdk.plugin.util.NetworkUtil;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.plugin.common.state.SecurityStatManager;
import com.qihoo.gamecenter.plugin.common.task.QucTask;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the form's views in fields so the static nested listeners, tasks and helpers, each of
 * which is handed the dialog, can switch modes, read the input and show tips.
 */
public class VerifyPhoneNumberDialog extends RelativeLayout {
    private static final String TAG = "VerifyPhoneNumberDialog";
    protected EditText phoneInput;
    /**
     * The number being worked on: createInputRow sets it from the device, resetInput clears it,
     * submitPhoneNumber reads it from the input, and VerifyPhoneTask replaces it with the server's
     * mobile.
     */
    protected String phoneNumber;
    /**
     * The device's own number, read once in createInputRow; requestBindCode compares phoneNumber
     * against it, and the SMS hand-off passes it along.
     */
    protected String localPhoneNumber;
    protected ThemeHelper themeHelper;
    protected View.OnClickListener clickListener = new ClickListener(this);
    /**
     * Registered BindListener objects; addListener keeps out duplicates, and notifyListeners calls
     * them in the order they were added.
     */
    private ArrayList listeners = new ArrayList();
    /**
     * Set by OtherBindCallback once a code request for phoneNumber succeeds, so a later submit of
     * the same number takes the code-4 branch with both numbers instead of code 3.
     */
    String boundPhoneNumber;
    String pendingPhoneNumber;
    boolean verified = false;
    protected LinearLayout otherBindLayout;
    protected LinearLayout smsTipLayout;
    protected LinearLayout inputLayout;
    protected Button actionButton;
    protected ImageView clearButton;
    protected TextView messageView;
    /**
     * Non-null only while an error tip is attached to rootLayout; showTip and removeError rely on
     * it as their only flag.
     */
    protected View errorContainer;
    protected RelativeLayout rootLayout;
    protected Activity activity;
    protected String accountName;
    protected Intent intent;
    DialogCallback callback;
    /**
     * Shown during requests and closed by goToSmsVerify, onBindFailed, SmsCodeRunnable and hide;
     * only hide checks it for null.
     */
    VerifyProgress verifyProgress;

    public VerifyPhoneNumberDialog(Activity activity, String accountName, Intent intent, DialogCallback callback) {
        super(activity);
        this.activity = activity;
        this.accountName = accountName;
        this.intent = intent;
        this.callback = callback;
        this.themeHelper = ThemeHelper.getInstance(this.activity);
        // The children are stacked vertically by
        // BELOW rules on the ids of the views above them, so the order of addView
        // calls here and in addSubViews only needs every referenced id to be set.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.rootLayout = new RelativeLayout(activity);
        this.rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(this.rootLayout);
        // createMessageView reads this.intent, so the fields above have to be assigned before this
        // call.
        this.rootLayout.addView(createMessageView(activity));
        // createInputRow also reads the device number into phoneNumber and localPhoneNumber and
        // puts it in the input.
        this.rootLayout.addView(createInputRow(activity));
        // Overridable; the null checks below let the mode switch work even when an override leaves
        // some of these rows uncreated.
        addSubViews(activity);
        // A second read of the device number, used only to choose the starting mode.
        String currentPhone = Utils.getLocalPhoneNumber(this.activity);
        Logger.log(TAG, "current phone number = " + currentPhone);
        // With no device number (null or empty), resetInput switches to verify mode, clears the
        // field and asks for focus and the keyboard after a delay.
        if (TextUtils.isEmpty(currentPhone)) {
            resetInput();
            return;
        }
        // With a device number, the input row is hidden and the button offers to bind that number,
        // while the other-number row gives a way back to typing one.
        if (this.inputLayout != null) {
            this.inputLayout.setVisibility(GONE);
        }
        if (this.smsTipLayout != null) {
            this.smsTipLayout.setVisibility(VISIBLE);
        }
        if (this.otherBindLayout != null) {
            this.otherBindLayout.setVisibility(VISIBLE);
        }
        if (this.actionButton != null) {
            this.actionButton.setText(StringLookup.getString(StringIds.verify_phone_number_bind_current));
        }
    }

    // Helpers called by the listener and task classes of this package.
    static boolean isVerifyAction(VerifyPhoneNumberDialog dialog) {
        // The button's label is the mode flag: createActionRow and resetInput set the verify
        // label, and the constructor sets the bind-current label, so a label change made anywhere
        // else changes what ClickListener does.
        return dialog.actionButton.getText().equals(StringLookup.getString(StringIds.verify_phone_number_action));
    }

    /**
     * Sends the callback code 4 with both numbers and closes the progress; OtherBindCallback calls
     * it after a code request succeeds.
     */
    static void goToSmsVerify(VerifyPhoneNumberDialog dialog) {
        Map map = new HashMap();
        map.put("localPhoneNumber", dialog.localPhoneNumber);
        map.put("phoneNumber", dialog.phoneNumber);
        dialog.callback.changeTo(4, -1, map);
        dialog.verifyProgress.dismiss();
    }

    /**
     * The shared failure path of OtherBindCallback, BindTaskCallback and VerifyPhoneTask: callback
     * code 2, progress closed, then the server message shown as the tip, which is an empty tip
     * when the answer has no errmsg, because optString returns "" then.
     */
    static void onBindFailed(VerifyPhoneNumberDialog dialog, String message) {
        dialog.callback.changeTo(2, -1, null);
        dialog.verifyProgress.dismiss();
        dialog.showTip(message);
    }

    static void startVerifyTask(VerifyPhoneNumberDialog dialog) {
        // execute runs doInBackground on AsyncTask's worker and onPostExecute back on the main
        // thread.
        new VerifyPhoneTask(dialog).execute(new Void[0]);
    }

    static void onPhoneBound(VerifyPhoneNumberDialog dialog, String message) {
        // Here phoneNumber already holds the server's mobile, written by VerifyPhoneTask just
        // before this call, and that is the value stored on the current user.
        CurrentUser.setUserPhone(dialog.phoneNumber);
        dialog.verifyProgress.showMessage(StringLookup.getString(StringIds.verify_sms_code_progress));
        // The progress stays up with the new message for 1000 ms, and then SmsCodeRunnable closes
        // it and notifies the listeners.
        dialog.verifyProgress.postDelayed(new SmsCodeRunnable(dialog, message), 1000L);
    }

    public final void show() {
        // Focusing the input lets FocusListener show the clear button when the field already has
        // text.
        setVisibility(VISIBLE);
        this.phoneInput.requestFocus();
    }

    protected void addSubViews(Context context) {
        // Order of addition doesn't decide placement; each row is placed by a BELOW rule on the
        // previous row's id.
        this.rootLayout.addView(createActionRow(context));
        this.rootLayout.addView(createSmsTip(context));
        this.rootLayout.addView(createOtherBindRow(context));
    }

    public final void addListener(BindListener listener) {
        // A null list makes registration a no-op; contains uses equals, so an equal listener is
        // added only once.
        if (!(this.listeners == null || this.listeners.contains(listener))) {
            this.listeners.add(listener);
        }
    }

    /**
     * Only one error tip exists at a time. If it is already shown, only its text changes;
     * removeError must run first for a new one to be built. The tip sits above the input row and
     * starts invisible, and ErrorTipShower, posted to the view, reveals it once it has been
     * laid out.
     */
    protected void showTip(String tip) {
        // An existing tip only has its text changed; 10001 is the id given to the tip's TextView
        // further down, so findViewById locates it inside errorContainer.
        if (this.errorContainer != null) {
            ((TextView) this.errorContainer.findViewById(10001)).setText(tip);
            return;
        }
        RelativeLayout errorLayout = new RelativeLayout(this.activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The tip's position depends on the input row's id, which createInputRow sets.
        params.addRule(RelativeLayout.ABOVE, VerifyViewId.VERIFY_PHONE_NUMBER_INPUT_ID.ordinal());
        this.rootLayout.addView(errorLayout, params);
        TextView textView = new TextView(this.activity);
        textView.setId(10001);
        textView.setText(tip);
        textView.setTextColor(Color.parseColor("#e46052"));
        this.themeHelper.applyRes(textView, -2080374701);
        textView.setPadding(4, 0, 4, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        errorLayout.addView(textView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView.setVisibility(INVISIBLE);
        textView.post(new ErrorTipShower(this, textView));
        // Recording the container marks a tip as present until removeError detaches it.
        this.errorContainer = errorLayout;
    }

    public final void notifyListeners(Map result) {
        // Listeners run on the caller's thread; with the shown code, that is the view's message
        // thread through SmsCodeRunnable.
        if (this.listeners != null) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((BindListener) it.next()).onResult(result);
            }
        }
    }

    /**
     * The message sits below the title id and carries the message id that the input row is placed
     * under; setTipText and setMessageBg can change its text and background later.
     */
    protected LinearLayout createMessageView(Context context) {
        LinearLayout messageLayout = new LinearLayout(this.activity);
        this.messageView = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtil.dip2px(context, 18.0f);
        params.addRule(RelativeLayout.BELOW, VerifyViewId.VERIFY_PHONE_NUMBER_TITLE_ID.ordinal());
        messageLayout.setLayoutParams(params);
        messageLayout.setId(VerifyViewId.VERIFY_PHONE_NUMBER_MESSAGE_ID.ordinal());
        messageLayout.addView(this.messageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.messageView.setGravity(Gravity.CENTER_VERTICAL);
        // TextUtils.isEmpty treats a missing extra (null) and "" alike, so either shows the
        // default message.
        String displayTip = this.intent.getStringExtra("bind_message");
        this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        if (TextUtils.isEmpty(displayTip)) {
            this.messageView.setText(StringLookup.getString(StringIds.verify_phone_number_message));
        } else {
            this.messageView.setText(displayTip);
        }
        this.messageView.setTextColor(Color.BLACK);
        return messageLayout;
    }

    /**
     * Switches the form to verify mode, so isVerifyAction becomes true and the next action click
     * validates input instead of running BindTask.
     */
    public final void resetInput() {
        if (this.inputLayout != null) {
            this.inputLayout.setVisibility(VISIBLE);
        }
        if (this.actionButton != null) {
            this.actionButton.setText(StringLookup.getString(StringIds.verify_phone_number_action));
        }
        if (this.smsTipLayout != null) {
            this.smsTipLayout.setVisibility(GONE);
        }
        if (this.otherBindLayout != null) {
            this.otherBindLayout.setVisibility(GONE);
        }
        this.phoneNumber = "";
        // Setting empty text triggers TextWatcherImpl, which hides the clear button and removes
        // any tip, so the form restarts without an error.
        this.phoneInput.setText("");
        // new Handler() attaches to the current thread's looper; focus and keyboard are requested
        // 200 ms after this call.
        new Handler().postDelayed(new InputPromptRunnable(this), 200L);
        SecurityStatManager.getInstance(this.activity).addStatParam("63", "1");
    }

    protected LinearLayout createInputRow(Context context) {
        // Runs during construction, so localPhoneNumber holds the device number read at that
        // point, which may be null or empty.
        this.phoneNumber = Utils.getLocalPhoneNumber(this.activity);
        this.localPhoneNumber = this.phoneNumber;
        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 47.0f));
        inputParams.addRule(RelativeLayout.BELOW, VerifyViewId.VERIFY_PHONE_NUMBER_MESSAGE_ID.ordinal());
        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setLayoutParams(inputParams);
        // The showTip placement and the action row's BELOW rule both depend on this id.
        inputRow.setId(VerifyViewId.VERIFY_PHONE_NUMBER_INPUT_ID.ordinal());
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        this.themeHelper.applyRes(inputRow, -2046820326);
        inputRow.setPadding(DensityUtil.dip2px(context, 8.0f), 0, 0, 0);
        TextView prefix = new TextView(context);
        prefix.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        prefix.setTextColor(Color.BLACK);
        prefix.setGravity(Gravity.CENTER_VERTICAL);
        prefix.setText(StringLookup.getString(StringIds.phone_number));
        prefix.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        inputRow.addView(prefix);
        this.phoneInput = new EditText(context);
        this.phoneInput.setText(this.phoneNumber);
        this.phoneInput.setTextColor(Color.BLACK);
        this.phoneInput.setSingleLine(true);
        this.phoneInput.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        this.phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        this.phoneInput.setGravity(Gravity.CENTER_VERTICAL);
        this.phoneInput.setHintTextColor(Color.LTGRAY);
        this.phoneInput.setHint(StringLookup.getString(StringIds.verify_phone_number_hint));
        this.phoneInput.setBackgroundColor(Color.TRANSPARENT);
        this.phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.phoneInput.setPadding(DensityUtil.dip2px(context, 8.0f), 0, 0, 0);
        // The length filter drops characters beyond 11, matching the exact-length check in
        // submitPhoneNumber; for example, a twelfth digit is never entered.
        InputFilter[] filters = {new InputFilter.LengthFilter(11)};
        this.phoneInput.setFilters(filters);
        this.phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // IME_ACTION_DONE makes the keyboard show a done key, and PhoneEditorActionListener
        // submits on it.
        this.phoneInput.setOnEditorActionListener(new PhoneEditorActionListener(this));
        this.phoneInput.setOnFocusChangeListener(new FocusListener(this));
        this.phoneInput.addTextChangedListener(new TextWatcherImpl(this));
        inputRow.addView(this.phoneInput);
        int padding = DensityUtil.dip2px(context, 8.0f);
        this.clearButton = new ImageView(context);
        this.clearButton.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 34.0f), DensityUtil.dip2px(context, 34.0f)));
        this.themeHelper.applyRes(this.clearButton, 67108877);
        // Starts hidden; FocusListener and TextWatcherImpl show it only while the input has focus
        // and text.
        this.clearButton.setVisibility(GONE);
        this.clearButton.setPadding(padding, padding, padding, padding);
        this.clearButton.setOnClickListener(new ClearClickListener(this));
        inputRow.addView(this.clearButton);
        this.inputLayout = inputRow;
        return inputRow;
    }

    protected final void removeError() {
        // Does nothing when no tip is shown; setting the field to null lets the next showTip build
        // a new tip view instead of only changing text.
        if (this.errorContainer != null) {
            this.rootLayout.removeView(this.errorContainer);
            this.errorContainer = null;
        }
    }

    protected LinearLayout createActionRow(Context context) {
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The row sits under the input row even when that row is GONE, because RelativeLayout
        // still resolves rules against a hidden anchor.
        rowParams.addRule(RelativeLayout.BELOW, VerifyViewId.VERIFY_PHONE_NUMBER_INPUT_ID.ordinal());
        rowParams.topMargin = DensityUtil.dip2px(context, 12.0f);
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(rowParams);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        row.setId(VerifyViewId.VERIFY_PHONE_NUMBER_ACTION_ID.ordinal());
        this.actionButton = new Button(context);
        this.actionButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this.activity, 47.0f)));
        this.actionButton.setGravity(Gravity.CENTER);
        this.actionButton.setTextColor(Color.WHITE);
        this.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        // The starting label is the verify action; the constructor replaces it when the device
        // number is known.
        this.actionButton.setText(StringLookup.getString(StringIds.verify_phone_number_action));
        // The same listener serves otherBindLayout, and ClickListener tells them apart by
        // identity.
        this.actionButton.setOnClickListener(this.clickListener);
        this.themeHelper.applyStateRes(this.actionButton, -2046820266, -2046820265, -2046820265);
        row.addView(this.actionButton);
        return row;
    }

    public final void hide() {
        // The progress is closed too, so hiding the form during a request also removes the
        // progress.
        setVisibility(GONE);
        if (this.verifyProgress != null) {
            this.verifyProgress.dismiss();
        }
    }

    protected LinearLayout createSmsTip(Context context) {
        // Both side margins are twice the pixel value of 8 dp, for example 2 × 16 = 32 px if
        // dip2px returns 16 at the device's density.
        int sideMargin = DensityUtil.dip2px(context, 8.0f) * 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, VerifyViewId.VERIFY_PHONE_NUMBER_ACTION_ID.ordinal());
        params.topMargin = DensityUtil.dip2px(context, 4.0f);
        params.leftMargin = sideMargin;
        params.rightMargin = sideMargin;
        this.smsTipLayout = new LinearLayout(context);
        this.smsTipLayout.setPadding(0, 0, 0, DensityUtil.dip2px(context, 10.0f));
        this.smsTipLayout.setId(VerifyViewId.VERIFY_PHONE_SMS_TIP_ID.ordinal());
        this.smsTipLayout.setLayoutParams(params);
        this.smsTipLayout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView phoneIcon = new ImageView(context);
        int size = DensityUtil.dip2px(context, 15.0f);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
        iconParams.weight = 0.0f;
        iconParams.rightMargin = DensityUtil.dip2px(context, 3.0f);
        iconParams.topMargin = DensityUtil.dip2px(context, 3.0f);
        phoneIcon.setLayoutParams(iconParams);
        phoneIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        this.themeHelper.applyRes(phoneIcon, 67108936);
        this.smsTipLayout.addView(phoneIcon);
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.weight = 1.0f;
        textView.setLayoutParams(textParams);
        textView.setPadding(0, DensityUtil.dip2px(context, 5.0f), 0, DensityUtil.dip2px(context, 5.0f));
        textView.setSingleLine(false);
        textView.setText(StringLookup.getString(StringIds.reg_phone_tips2));
        textView.setLineSpacing(DensityUtil.dip2px(this.activity, 3.0f), 1.0f);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        textView.setTextColor(Color.parseColor("#999999"));
        this.smsTipLayout.addView(textView);
        return this.smsTipLayout;
    }

    protected final void submitPhoneNumber() {
        // Any earlier tip is removed first, so each failed check below builds a new tip view.
        removeError();
        this.phoneNumber = this.phoneInput.getText().toString();
        Logger.log(TAG, "phone number is " + this.phoneNumber);
        Logger.log(TAG, "local phone number is " + this.localPhoneNumber);
        // The refuse-bind preference is cleared before validation, so a submit that fails
        // validation still clears it.
        NetworkUtil.setBoolean(this.activity, "gamecenter_sdk_plugin_key_refuse_bind", false);
        // The checks run in order, and the first that fails shows its tip: empty, non-digit,
        // length other than 11, then checkPhoneNumber; for example, "1380013800" (10 digits)
        // passes the digit check and stops at the length tip.
        if (TextUtils.isEmpty(this.phoneNumber)) {
            showTip(StringLookup.getString(StringIds.error_empty_phone_number));
        } else if (!DensityUtil.checkDigits(this.phoneNumber)) {
            showTip(StringLookup.getString(StringIds.error_invaid_phone_number));
        } else if (this.phoneNumber.length() != 11) {
            showTip(StringLookup.getString(StringIds.error_invaid_phone_number_len));
        } else if (!DensityUtil.checkPhoneNumber(this.phoneNumber)) {
            showTip(StringLookup.getString(StringIds.error_invaid_phone_number));
        } else {
            DensityUtil.hideKeyboard(this.activity);
            // On the first attempt boundPhoneNumber is null and equals returns false, so a new
            // number always takes code 3; only a number whose code request already succeeded
            // reaches code 4 with the map.
            if (!this.phoneNumber.equals(this.boundPhoneNumber)) {
                this.callback.changeTo(3, -1, null);
            } else {
                HashMap map = new HashMap();
                map.put("localPhoneNumber", this.localPhoneNumber);
                map.put("phoneNumber", this.phoneNumber);
                this.callback.changeTo(4, -1, map);
            }
        }
    }

    protected LinearLayout createOtherBindRow(Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this.activity, 47.0f));
        params.addRule(RelativeLayout.BELOW, VerifyViewId.VERIFY_PHONE_SMS_TIP_ID.ordinal());
        this.otherBindLayout = new LinearLayout(context);
        this.otherBindLayout.setLayoutParams(params);
        this.otherBindLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.otherBindLayout.setGravity(Gravity.CENTER);
        this.themeHelper.applyStateRes(this.otherBindLayout, -2080374784, -2080374783, -2080374783);
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        textView.setText(StringLookup.getString(StringIds.verify_phone_number_bind_other));
        textView.setTextColor(Color.parseColor("#9d892c"));
        this.otherBindLayout.addView(textView);
        ImageView arrow = new ImageView(context);
        arrow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        this.themeHelper.applyRes(arrow, 67108866);
        // A click here runs resetInput through ClickListener, which switches the form to typing a
        // number.
        this.otherBindLayout.setOnClickListener(this.clickListener);
        return this.otherBindLayout;
    }

    public final void requestBindCode() {
        // Reached from BindTaskCallback on errno 9999. The second send argument is whether the
        // number matches the device's own, and OtherBindCallback handles the reply.
        DensityUtil.hideKeyboard(this.activity);
        this.verifyProgress.show(StringLookup.getString(StringIds.verify_phone_number_progress));
        // mContext is the context given to super, which is the activity.
        new PhoneBindRequest(this.mContext).send(this.phoneNumber, this.phoneNumber.equals(this.localPhoneNumber), false, new OtherBindCallback(this));
    }

    public final void startBindTask() {
        DensityUtil.hideKeyboard(this.activity);
        // Like submitPhoneNumber, this clears the stored refuse-bind preference before the bind
        // starts.
        NetworkUtil.setBoolean(this.activity, "gamecenter_sdk_plugin_key_refuse_bind", false);
        this.verifyProgress.show(StringLookup.getString(StringIds.verify_phone_number_progress));
        // The start time is passed to BindTaskCallback only so it can log how long BindTask took
        // to answer.
        long requestTime = System.currentTimeMillis();
        BindTaskCallback callback = new BindTaskCallback(this, requestTime);
        BindTaskParams params = new BindTaskParams();
        Context context = this.mContext;
        Intent bindIntent = this.intent;
        params.context = context;
        params.intent = bindIntent;
        params.callback = callback;
        // BindTask gets the dialog's context and launch intent, and the callback sets the path
        // that follows.
        new BindTask(params).start();
    }

    public void setMessageBg(Drawable background) {
        this.messageView.setBackgroundDrawable(background);
    }

    public void setTipText(String tip) {
        // Guarded because the message view exists only after createMessageView has run.
        if (this.messageView != null) {
            this.messageView.setText(tip);
        }
    }

    public void setVerifyProgress(VerifyProgress verifyProgress) {
        // Has to be set before startBindTask, requestBindCode or any callback that shows or
        // dismisses the progress.
        this.verifyProgress = verifyProgress;
    }

    /** The action button (bind this number, or send a code to the typed one) and the other-number row. */
    static class ClickListener implements View.OnClickListener {
        final VerifyPhoneNumberDialog dialog;

        ClickListener(VerifyPhoneNumberDialog dialog) {
            this.dialog = dialog;
        }

        public void onClick(View v) {
            // Identity comes first; any other view with this listener is treated as the action
            // button and routed by its label.
            if (v == dialog.otherBindLayout) {
                dialog.resetInput();
            } else if (isVerifyAction(dialog)) {
                dialog.submitPhoneNumber();
            } else {
                dialog.startBindTask();
            }
        }
    }

    static class ClearClickListener implements View.OnClickListener {
        final VerifyPhoneNumberDialog dialog;

        ClearClickListener(VerifyPhoneNumberDialog dialog) {
            this.dialog = dialog;
        }

        public void onClick(View v) {
            // Clearing triggers TextWatcherImpl, which hides this button and removes any error
            // tip.
            dialog.phoneInput.setText("");
        }
    }

    /** Shows the clear button while the focused input has text. */
    static class FocusListener implements View.OnFocusChangeListener {
        final VerifyPhoneNumberDialog dialog;

        FocusListener(VerifyPhoneNumberDialog dialog) {
            this.dialog = dialog;
        }

        public void onFocusChange(View v, boolean hasFocus) {
            // Both conditions are needed: a focused but empty field, or a filled field without
            // focus, keeps the button GONE.
            dialog.clearButton.setVisibility(hasFocus && dialog.phoneInput.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    static class TextWatcherImpl implements TextWatcher {
        final VerifyPhoneNumberDialog dialog;

        TextWatcherImpl(VerifyPhoneNumberDialog dialog) {
            this.dialog = dialog;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // Mirrors FocusListener's rule on the text side. Any edit also removes the error tip,
            // so a tip stays only until the number changes.
            dialog.clearButton.setVisibility(s.length() > 0 && dialog.phoneInput.hasFocus() ? View.VISIBLE : View.GONE);
            dialog.removeError();
        }
    }

    static class PhoneEditorActionListener implements TextView.OnEditorActionListener {
        final VerifyPhoneNumberDialog dialog;

        PhoneEditorActionListener(VerifyPhoneNumberDialog dialog) {
            this.dialog = dialog;
        }

        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // actionId and event are ignored, so any editor action, including the done key,
            // submits; returning true marks the action as handled.
            dialog.submitPhoneNumber();
            return true;
        }
    }

    static class InputPromptRunnable implements Runnable {
        final VerifyPhoneNumberDialog dialog;

        InputPromptRunnable(VerifyPhoneNumberDialog dialog) {
            this.dialog = dialog;
        }

        public void run() {
            // Runs on the Handler's looper after resetInput's 200 ms delay.
            dialog.phoneInput.requestFocus();
            DensityUtil.showSoftInput(dialog.activity, dialog.phoneInput);
        }
    }

    static class ErrorTipShower implements Runnable {
        final View tip;

        ErrorTipShower(VerifyPhoneNumberDialog dialog, View tip) {
            // Only the tip view is kept; the dialog argument is not stored.
            this.tip = tip;
        }

        public void run() {
            // Posted from showTip, so it runs after the tip has been added, and the tip becomes
            // visible then.
            tip.setVisibility(View.VISIBLE);
        }
    }

    /** The code was sent to the typed number: on to the code page; else back with the server's tip. */
    static class OtherBindCallback implements IDispatcherCallback {
        final VerifyPhoneNumberDialog dialog;

        OtherBindCallback(VerifyPhoneNumberDialog dialog) {
            this.dialog = dialog;
        }

        public void onFinished(String data) {
            // A missing or non-integer errno counts as -1 and takes the failure branch.
            JSONObject json = QucTask.parse(data);
            if (json.optInt("errno", -1) == 0) {
                // Recording the number before the hand-off lets submitPhoneNumber take its code-4
                // branch on a later submit of the same number.
                dialog.boundPhoneNumber = dialog.phoneNumber;
                goToSmsVerify(dialog);
            } else {
                onBindFailed(dialog, json.optString("errmsg"));
            }
        }
    }

    /** BindTask's answer: bound, then checked; no answer in time, a code to this number instead; else the tip. */
    static class BindTaskCallback implements BindListener {
        final VerifyPhoneNumberDialog dialog;
        final long startMillis;

        BindTaskCallback(VerifyPhoneNumberDialog dialog, long startMillis) {
            this.dialog = dialog;
            this.startMillis = startMillis;
        }

        public void onResult(Map result) {
            // BindTask's reply string is read from the "result" key of the map; errno defaults to
            // -1 when it is absent.
            JSONObject json = QucTask.parse((String) result.get("result"));
            int errno = json.optInt("errno", -1);
            Logger.log(TAG, "one-key bind answered " + errno + " after " + (System.currentTimeMillis() - startMillis) + " ms");
            if (errno == 0) {
                // errno 0 alone doesn't end the flow; VerifyPhoneTask then checks the account's
                // mobile.
                startVerifyTask(dialog);
            } else if (errno == 9999) {
                // errno 9999 switches to sending a code to phoneNumber, which in bind-current mode
                // is the device number set in createInputRow.
                dialog.requestBindCode();
            } else {
                onBindFailed(dialog, json.optString("errmsg"));
            }
        }
    }

    /** Asks the server which phone the account has now: the bind is done when it has one. */
    static class VerifyPhoneTask extends AsyncTask<Void, Void, String> {
        final VerifyPhoneNumberDialog dialog;

        VerifyPhoneTask(VerifyPhoneNumberDialog dialog) {
            this.dialog = dialog;
        }

        protected String doInBackground(Void... params) {
            // The HTTP post runs on the worker thread and sends the getUserInfo method with the
            // current user's qid.
            return HttpServerAgentImpl.post(QucTask.PASSPORT_URL, QucTask.form("method", "CommonAccount.getUserInfo", "qid", CurrentUser.getQid()));
        }

        protected void onPostExecute(String result) {
            JSONObject json = QucTask.parse(result);
            JSONObject data = json.optJSONObject("data");
            // Success needs errno 0, a data object and a non-empty mobile; errno 0 with mobile ""
            // still goes to onBindFailed.
            if (json.optInt("errno", -1) == 0 && data != null && !TextUtils.isEmpty(data.optString("mobile"))) {
                // The server's mobile replaces the typed or device number, so onPhoneBound and the
                // listeners see what the account now holds.
                dialog.phoneNumber = data.optString("mobile");
                onPhoneBound(dialog, json.optString("errmsg"));
            } else {
                onBindFailed(dialog, json.optString("errmsg"));
            }
        }
    }

    static class SmsCodeRunnable implements Runnable {
        final VerifyPhoneNumberDialog dialog;
        final String message;

        SmsCodeRunnable(VerifyPhoneNumberDialog dialog, String message) {
            this.dialog = dialog;
            this.message = message;
        }

        public void run() {
            // Runs 1000 ms after onPhoneBound, on the progress view's message thread; the progress
            // closes before the listeners run.
            dialog.verifyProgress.dismiss();
            dialog.notifyListeners(successResult(dialog.phoneNumber, message));
        }
    }

    /** The result map of a bind: errno 0, the bound mobile and the server's message. */
    static Map successResult(String phone, String message) {
        // errno is autoboxed to Integer 0, so readers of the map have to cast it to Integer, not
        // to String.
        Map map = new HashMap();
        map.put("errno", 0);
        map.put("mobile", phone);
        map.put("errmsg", message);
        return map;
    }
}
