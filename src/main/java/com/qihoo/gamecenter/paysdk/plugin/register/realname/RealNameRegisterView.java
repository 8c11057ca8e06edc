/*
 * Builds the real-name input form in code and checks its fields before handing them to the
 * OperationListener. Setting the listener fires a check submit with the hint strings. Later, the
 * submit button runs submitInput, which validates the name and then the ID and either sends them
 * with check false or shows an error tip under the failing row. Tips live in a separate
 * FrameLayout layer added over the form in scrollContent; showTip adds the text hidden, and a
 * posted TipShowRunnable positions and reveals it. Typing, clearing and focus changes on the name
 * field remove the tip through hideTip, and each field's clear icon shows only while the field has
 * text.
 */
package com.qihoo.gamecenter.paysdk.plugin.register.realname;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.paysdk.plugin.register.utils.IdNumberValidator;
import com.qihoo.gamecenter.paysdk.plugin.register.util.PasswordChecker;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;

/**
 * Scrollable form for a name and an ID number; error tips are placed in a layer over the form
 * inside scrollContent.
 */
public class RealNameRegisterView extends FrameLayout {
    Activity activity;
    OperationListener operationListener;
    /**
     * Runs on the main looper; RealNameRegisterKeyboardListener defines no message handling of its
     * own.
     */
    Handler handler = new RealNameRegisterKeyboardListener(this);
    private ThemeHelper themeResources;
    private String insdkVersion;
    private FrameLayout scrollContent;
    private LinearLayout formLayout;
    /**
     * The current tip layer, or null; at most one exists because showTip removes the previous one
     * first.
     */
    private View tipContainer;
    EditText nameInput;
    EditText idInput;
    /**
     * The two rows serve as tip anchors: showTip reads the given row's top, while TipShowRunnable
     * reads the name row's left and height.
     */
    View nameRow;
    View idRow;

    /**
     * Builds no children and leaves activity, the inputs and the rows null; only the (Context,
     * String) constructor creates the form.
     */
    public RealNameRegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RealNameRegisterView(Context context, String insdkVersion) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.insdkVersion = insdkVersion;
        this.themeResources = ThemeHelper.from(this.activity);
        setBackgroundDrawable(this.themeResources.getDrawable(-2080374753));
        ScrollView scrollView = new ScrollView(this.activity);
        scrollView.setFadingEdgeLength(0);
        scrollView.setVerticalScrollBarEnabled(false);
        addView(scrollView);

        this.scrollContent = new FrameLayout(this.activity);
        scrollView.addView(this.scrollContent);

        // Used only by the empty spacer row placed before the button; an empty row measures zero
        // height, so it adds just its 5dp top and bottom margins, 10dp in all.
        LinearLayout.LayoutParams controlParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(this.activity, 320.0f),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        controlParams.setMargins(0, DensityUtil.dipToPx(this.activity, 5.0f), 0, DensityUtil.dipToPx(this.activity, 5.0f));
        //整体表单容器
        this.formLayout = new LinearLayout(this.activity);
        this.formLayout.setOrientation(LinearLayout.VERTICAL);
        this.formLayout.setPadding(DensityUtil.dipToPx(this.activity, 15.0f), DensityUtil.dipToPx(this.activity, 0.0f),
                DensityUtil.dipToPx(this.activity, 15.0f), DensityUtil.dipToPx(this.activity, 15.0f));
        // The form shares scrollContent with tip layers added later by showTip, which is why it
        // is a FrameLayout.
        this.scrollContent.addView(this.formLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // One instance is shared by both input rows, so both are 47dp high with 5dp margins and
        // changing it changes both; TipShowRunnable relies on the rows having equal height.
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dipToPx(this.activity, 47.0f));
        inputParams.setMargins(0, DensityUtil.dipToPx(this.activity, 5.0f), 0, DensityUtil.dipToPx(this.activity, 5.0f));

        //logo 0-表单布局容器---1-横向布局
        LinearLayout wrapLayout = this.formLayout;
        LinearLayout logoLayout = new LinearLayout(this.activity);
        logoLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        logoParams.topMargin = DensityUtil.dipToPx(this.activity, 14.0f);
        logoParams.bottomMargin = DensityUtil.dipToPx(this.activity, 4.0f);
        logoLayout.setLayoutParams(logoParams);
        //icon图标---1
        ImageView logoIcon = new ImageView(this.activity);
        int iconSize = DensityUtil.dipToPx(this.activity, 18.0f);
        logoIcon.setLayoutParams(new FrameLayout.LayoutParams(iconSize, iconSize));
        logoIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        logoIcon.setBackgroundDrawable(this.themeResources.getDrawable(67108931));
        logoLayout.addView(logoIcon);
        //标题
        TextView logoTextView = new TextView(this.activity);
        logoTextView.setGravity(Gravity.CENTER);
        logoTextView.setTextColor(Color.parseColor("#ff7f16"));
        logoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        logoTextView.setText(StringLookup.get(StringIds.real_name_reg_logo_tip));
        logoLayout.addView(logoTextView);

        wrapLayout.addView(logoLayout);

        TextView tipLineText = new TextView(this.activity);
        tipLineText.setPadding(0, 0, 0, DensityUtil.dipToPx(this.activity, 5.0f));
        tipLineText.setText(StringLookup.get(StringIds.real_name_reg_tip));
        tipLineText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        tipLineText.setTextColor(Color.BLACK);
        this.formLayout.addView(tipLineText);


        // input layout
        LinearLayout nameEnterView = new LinearLayout(this.activity);
        // Width 0 with weight 1 lets each EditText take the row width left over after its label
        // and clear icon. Both inputs share this instance, and both labels share nameLayoutParams.
        LinearLayout.LayoutParams nameTextViewParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        nameTextViewParams.weight = 1.0f;
        LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.nameRow = nameEnterView;
        nameEnterView.setOrientation(LinearLayout.HORIZONTAL);
        this.themeResources.setBackground(nameEnterView, -2046820326);
        nameEnterView.setPadding(DensityUtil.dipToPx(this.activity, 5.0f), DensityUtil.dipToPx(this.activity, 4.0f),
                DensityUtil.dipToPx(this.activity, 8.0f), DensityUtil.dipToPx(this.activity, 2.0f));
        nameEnterView.setGravity(Gravity.CENTER_VERTICAL);
        this.formLayout.addView(nameEnterView, inputParams);

        // TextView
        TextView usernameTextView = new TextView(this.activity);
        usernameTextView.setTextColor(Color.BLACK);
        usernameTextView.setText(StringLookup.get(StringIds.real_name_reg_name_tip));
        usernameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        nameEnterView.addView(usernameTextView, nameLayoutParams);
        // EditText
        this.nameInput = new EditText(this.activity);
        this.nameInput.setTextColor(Color.BLACK);
        this.nameInput.setSingleLine(true);
        this.nameInput.setHintTextColor(Color.LTGRAY);
        this.nameInput.setHint(StringLookup.get(StringIds.real_name_reg_name_hint));
        this.nameInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        this.nameInput.setBackgroundColor(Color.TRANSPARENT);
        this.nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        this.nameInput.setPadding(DensityUtil.dipToPx(this.activity, 10.0f), 0, 0, 0);
        // Any focus change on the name field, gained or lost, removes the tip, which is why
        // submitInput moves focus before calling showTip.
        this.nameInput.setOnFocusChangeListener(new NameFocusChangeListener(this));
        nameEnterView.addView(nameInput, nameTextViewParams);

        // ImageView
        ImageView clearImageView = new ImageView(this.activity);
        this.themeResources.setBackground(clearImageView, 67108877);
        clearImageView.setVisibility(View.GONE);
        clearImageView.setOnClickListener(new NameClearListener(this));
        LinearLayout.LayoutParams clearViewParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(this.activity, 20.0f),
                DensityUtil.dipToPx(this.activity, 20.0f));
        nameEnterView.addView(clearImageView, clearViewParams);
        //InputFilter
        InputFilter[] filters = {new InputFilter.LengthFilter(4)};
        this.nameInput.setFilters(filters);
        this.nameInput.addTextChangedListener(new NameTextWatcher(this, clearImageView));


        // input layout
        LinearLayout idEnterView = new LinearLayout(this.activity);
        this.idRow = idEnterView;
        idEnterView.setOrientation(LinearLayout.HORIZONTAL);
        this.themeResources.setBackground(idEnterView, -2046820326);
        idEnterView.setPadding(DensityUtil.dipToPx(this.activity, 5.0f), DensityUtil.dipToPx(this.activity, 4.0f),
                DensityUtil.dipToPx(this.activity, 8.0f), DensityUtil.dipToPx(this.activity, 2.0f));
        idEnterView.setGravity(Gravity.CENTER_VERTICAL);
        this.formLayout.addView(idEnterView, inputParams);

        // TextView
        TextView idTextView = new TextView(this.activity);
        idTextView.setTextColor(Color.BLACK);
        idTextView.setText(StringLookup.get(StringIds.real_name_reg_id_number_tip));
        idTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        idEnterView.addView(idTextView, nameLayoutParams);
        // EditText
        this.idInput = new EditText(this.activity);
        this.idInput.setTextColor(Color.BLACK);
        this.idInput.setSingleLine(true);
        this.idInput.setHintTextColor(Color.LTGRAY);
        this.idInput.setHint(StringLookup.get(StringIds.real_name_reg_id_number_hint));
        this.idInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        this.idInput.setBackgroundColor(Color.TRANSPARENT);
        this.idInput.setInputType(InputType.TYPE_CLASS_TEXT);
        this.idInput.setPadding(DensityUtil.dipToPx(this.activity, 10.0f), 0, 0, 0);
        idEnterView.addView(this.idInput, nameTextViewParams);
        // ImageView
        ImageView imageView = new ImageView(this.activity);
        imageView.setBackgroundColor(Color.WHITE);
        this.themeResources.setBackground(imageView, 67108877);
        imageView.setVisibility(View.GONE);
        imageView.setOnClickListener(new IdClearListener(this));
        idEnterView.addView(imageView, new LinearLayout.LayoutParams(DensityUtil.dipToPx(this.activity, 20.0f),
                DensityUtil.dipToPx(this.activity, 20.0f)));

        // Caps typed ID numbers at 18 characters; IdNumberValidator alone decides what is valid.
        InputFilter[] idFilters = {new InputFilter.LengthFilter(18)};
        this.idInput.setFilters(idFilters);

        this.idInput.addTextChangedListener(new IdTextWatcher(this, imageView));


        // 空白分界
        LinearLayout emptyLayout = new LinearLayout(this.activity);
        emptyLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.formLayout.addView(emptyLayout, controlParams);
        // 提交--按钮
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dipToPx(this.activity, 47.0f));
        Button submitButton = new Button(this.activity);
        submitButton.setText(StringLookup.get(StringIds.real_name_reg_btn));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        submitButton.setTextColor(Color.WHITE);
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        this.themeResources.setButtonBackground(submitButton, -2046820266, -2046820265, -2046820265);
        submitButton.setPadding(DensityUtil.dipToPx(this.activity, 7.0f), DensityUtil.dipToPx(this.activity, 13.0f),
                DensityUtil.dipToPx(this.activity, 7.0f), DensityUtil.dipToPx(this.activity, 13.0f));
        this.formLayout.addView(submitButton, buttonParams);

        // Gives the name field initial focus, so a later requestFocus on it changes nothing and
        // does not fire its focus listener.
        this.nameInput.requestFocus();
    }

    /**
     * The tip's text is added INVISIBLE and TipShowRunnable, posted to the UI queue, moves and
     * shows it afterwards. The layer fills scrollContent and is added after formLayout, so it
     * draws above the form.
     */
    final void showTip(String error, View showBelow) {
        if (this.tipContainer != null) {
            hideTip();
        }
        FrameLayout mainLayout = new FrameLayout(this.activity);
        this.scrollContent.addView(mainLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // getTop is relative to formLayout; formLayout fills scrollContent from its origin, so the
        // same value places the tip inside the layer.
        int topEdge = showBelow.getTop();
        TextView errorTextView = new TextView(this.activity);
        errorTextView.setText(error);
        errorTextView.setTextColor(Color.parseColor("#e46052"));
        this.themeResources.setBackground(errorTextView, -2080374701);
        errorTextView.setPadding(DensityUtil.dipToPx(this.activity, 10.0f), DensityUtil.dipToPx(this.activity, 3.0f),
                DensityUtil.dipToPx(this.activity, 10.0f), DensityUtil.dipToPx(this.activity, 3.0f));
        errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        // These are the FrameLayout LayoutParams this class inherits, which the cast in
        // TipShowRunnable depends on.
        mainLayout.addView(errorTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        errorTextView.setVisibility(View.INVISIBLE);
        errorTextView.post(new TipShowRunnable(this, mainLayout, topEdge, errorTextView));
        this.tipContainer = mainLayout;
    }

    /**
     * Does nothing when no tip is shown, so the watchers and focus listener may call it on every
     * event.
     */
    final void hideTip() {
        if (this.tipContainer != null) {
            this.scrollContent.removeView(this.tipContainer);
            this.tipContainer = null;
        }
    }

    // Returns true unless the name has 2 to 4 characters, all of them Chinese.
    static boolean isNameInvalid(String username) {
        boolean result = false;

        // Trace: an empty name or a 5-character name fails this test and returns true; a
        // 2-character name goes on to the per-character test, where one non-Chinese character,
        // such as a Latin letter, makes it invalid.
        if (!TextUtils.isEmpty(username) && username.length() <= 4 && username.length() >= 2) {
            boolean isNotChinese = false;
            // Inside this branch the string is non-empty, so this only catches all-blank names
            // such as two spaces, which the loop would also reject.
            if (username == null || "".equals(username.trim())) {
                isNotChinese = true;
            } else {
                for (int i = 0; i < username.length(); i++) {
                    if (!PasswordChecker.isChineseCharacter(username.charAt(i))) {
                        isNotChinese = true;
                        break;
                    }
                }
            }
            if (isNotChinese) {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    static boolean isIdNumberInvalid(String idNumber) {
        // Empty text is rejected before IdNumberValidator is called.
        return TextUtils.isEmpty(idNumber) || !IdNumberValidator.isValid(idNumber);
    }

    /**
     * Checks run in order: both fields empty, then the name, then the ID. Only the first failure
     * gets a tip, so a bad name hides an ID error until the name is fixed. Example: a valid name
     * with an empty ID passes the first two branches and gets the ID tip under idRow.
     */
    static void submitInput(RealNameRegisterView view) {
        String idNumber = view.idInput.getText().toString();
        String name = view.nameInput.getText().toString();
        // Both fields empty: when the server switch is on, the user must fill them; otherwise the
        // hint strings are sent in place of input with check false.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(idNumber)) {
            if (view.operationListener != null) {
                if (view.operationListener.isInputRequired()) {
                    // Focus moves before showTip because a focus change on the name field calls
                    // hideTip and would otherwise remove the new tip.
                    view.nameInput.requestFocus();
                    view.showTip(StringLookup.get(StringIds.real_name_reg_name_input_right_name), view.nameRow);
                } else {
                    view.operationListener.submit(StringLookup.get(StringIds.real_name_reg_name_hint),
                            StringLookup.get(StringIds.real_name_reg_id_number_hint), false);
                }
            }
        } else if (isNameInvalid(name)) {
            view.nameInput.requestFocus();
            view.showTip(StringLookup.get(StringIds.real_name_reg_name_input_right_name), view.nameRow);
        } else if (isIdNumberInvalid(idNumber)) {
            // Moving focus here takes it from the name field, whose focus listener hides the old
            // tip; showTip then adds the new one.
            view.idInput.requestFocus();
            view.showTip(StringLookup.get(StringIds.real_name_reg_id_number_input_right_number), view.idRow);
        } else if (view.operationListener != null) {
            view.operationListener.submit(name, idNumber, false);
        }
    }

    public final View getIdRow() {
        return this.idRow;
    }

    public final View getNameRow() {
        return this.nameRow;
    }

    /**
     * Setting a non-null listener immediately submits the two hint strings with check true, which
     * starts the server query; every call sends again.
     */
    public void setOperationListener(OperationListener listener) {
        this.operationListener = listener;
        if (this.operationListener != null) {
            this.operationListener.submit(StringLookup.get(StringIds.real_name_reg_name_hint),
                    StringLookup.get(StringIds.real_name_reg_id_number_hint), true);
        }
    }

    /**
     * Bound to the main looper; the view argument is not kept.
     */
    static class RealNameRegisterKeyboardListener extends Handler {
        RealNameRegisterKeyboardListener(RealNameRegisterView view) {
            super(Looper.getMainLooper());
        }
    }

    static class NameFocusChangeListener implements View.OnFocusChangeListener {
        final RealNameRegisterView view;

        NameFocusChangeListener(RealNameRegisterView view) {
            this.view = view;
        }

        public void onFocusChange(View v, boolean hasFocus) {
            // Fires on both gaining and losing focus.
            view.hideTip();
        }
    }

    static class NameClearListener implements View.OnClickListener {
        final RealNameRegisterView view;

        NameClearListener(RealNameRegisterView view) {
            this.view = view;
        }

        public void onClick(View v) {
            // Clearing the text triggers the field's watcher, which hides this icon and the tip.
            view.nameInput.setText("");
        }
    }

    static class IdClearListener implements View.OnClickListener {
        final RealNameRegisterView view;

        IdClearListener(RealNameRegisterView view) {
            this.view = view;
        }

        public void onClick(View v) {
            view.idInput.setText("");
        }
    }

    /** Shows the clear icon while the field has text; typing hides the tip. */
    static class NameTextWatcher implements TextWatcher {
        final RealNameRegisterView view;
        final View icon;

        NameTextWatcher(RealNameRegisterView view, View icon) {
            this.view = view;
            this.icon = icon;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // Example: deleting the last character gives length 0, so the icon goes GONE and its
            // 20dp go back to the EditText.
            icon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            view.hideTip();
        }
    }

    /**
     * Same behaviour as NameTextWatcher, attached to the ID field and its clear icon.
     */
    static class IdTextWatcher extends NameTextWatcher {
        IdTextWatcher(RealNameRegisterView view, View icon) {
            super(view, icon);
        }
    }

    static class SubmitClickListener implements View.OnClickListener {
        final RealNameRegisterView view;

        SubmitClickListener(RealNameRegisterView view) {
            this.view = view;
        }

        public void onClick(View v) {
            submitInput(view);
        }
    }

    /** Once laid out, puts the tip under the row whose top is given and shows it. */
    static class TipShowRunnable implements Runnable {
        final RealNameRegisterView view;
        final int top;
        final View tip;

        /**
         * The layout argument is not kept; top is the anchor row's top as read in showTip.
         */
        TipShowRunnable(RealNameRegisterView view, FrameLayout layout, int top, View tip) {
            this.view = view;
            this.top = top;
            this.tip = tip;
        }

        public void run() {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tip.getLayoutParams();
            // The name row's left and height serve for either anchor; both rows share the same
            // params and form padding, so the tip still lands just below the ID row. Example: an
            // ID row top of 300px plus a 94px row (47dp at density 2) puts the tip at 394px.
            params.leftMargin = view.nameRow.getLeft();
            params.topMargin = top + view.nameRow.getHeight();
            tip.setLayoutParams(params);
            // The tip becomes visible only after its margins are set, so it is not drawn at the
            // layer's top-left corner first.
            tip.setVisibility(View.VISIBLE);
        }
    }
}
