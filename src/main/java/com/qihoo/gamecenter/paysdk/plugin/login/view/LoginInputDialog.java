/*
 * Builds and runs a manual account-login form as a RelativeLayout. The form has name and password
 * rows, a security-code row that starts hidden, register and login buttons, a forgot-password
 * link, and a drop-down of saved accounts that lives in a separate parent layout. Callers must
 * call setMainLayoutParent, setManualLoginProgress and setAccounts before initViews: initViews
 * adds the drop-down to that parent and reads accountList, and the later PopulateTask fills the
 * list and prefills the last account. A login press builds a LoginRequest in doLogin from the
 * fields, stored passwords, the captcha key, the device token and the QT value, then hands it to
 * LoginParams.login. handleLoginResult maps the answer's errno either to saving the account and
 * finishing the activity, or to a tip posted through ShowErrorTask. Register checks and status
 * checks come back through onRegisterCheckResult or a token login.
 */
package com.qihoo.gamecenter.paysdk.plugin.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.adapter.DropDownAdapter;
import com.qihoo.gamecenter.paysdk.plugin.api.AccountApi;
import com.qihoo.gamecenter.paysdk.plugin.api.LoginParams;
import com.qihoo.gamecenter.paysdk.plugin.api.LoginRequest;
import com.qihoo.gamecenter.paysdk.plugin.api.LoginTask;
import com.qihoo.gamecenter.paysdk.plugin.api.PhoneNumberVerifier;
import com.qihoo.gamecenter.paysdk.plugin.api.StatusCallback;
import com.qihoo.gamecenter.paysdk.plugin.api.VerifyCallback;
import com.qihoo.gamecenter.paysdk.plugin.login.LoginListener;
import com.qihoo.gamecenter.paysdk.plugin.register.rapid.RegisterCheckResultListener;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.paysdk.plugin.res.drawable.GSDrawable;
import com.qihoo.gamecenter.paysdk.plugin.listener.LoginResultListener;
import com.qihoo.gamecenter.paysdk.plugin.task.StatusCheckTask;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.paysdk.plugin.util.Logger;
import com.qihoo.gamecenter.paysdk.plugin.util.NetworkUtil;
import com.qihoo.gamecenter.paysdk.plugin.util.PasswordEncryptor;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.utils.AccountUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RegisterCheckResultListener so the phone-verification answers delivered by
 * PhoneCheckCallback and VerifyCallbackImpl end in onRegisterCheckResult, which picks the next
 * page from the answer's errno.
 */
public class LoginInputDialog extends RelativeLayout implements RegisterCheckResultListener {
    /**
     * Owning activity, used as the Context for every view and preference call; on a successful
     * login it is cast to ActivityInitInterface and finished, so it must implement that interface.
     */
    Activity activity;
    /**
     * Passed to DropDownAdapter and LoginRecordStore, so saved history is kept apart per value of
     * this key.
     */
    String gameKey;
    /**
     * Launch intent: its function_code extra of 14 turns off canAutoLogin, and the whole intent is
     * passed on to PhoneNumberVerifier.
     */
    private Intent intent;

    /**
     * label为用户名的提示
     */
    TextView nameTipText;
    /**
     * label为密码的提示
     */
    TextView pwdTipText;
    /**
     * 顶上的提示
     */
    TextView inputTipText;

    /**
     * logo
     */
    ImageView logoView;

    /**
     * 用于输入用户名
     */
    EditText nameEdit;
    /**
     * 用于输入密码
     */
    EditText pwdEdit;

    /**
     * 下拉的图标
     */
    ImageView dropDownArrow;
    /**
     * Clear icon inside the name row; it is visible only while the name field has focus and holds
     * text, and its right margin moves to 40dp when saved accounts exist so it sits left of the
     * drop-down arrow.
     */
    ImageView clearNameButton;
    /**
     * Clear icon for the password row; ClickHandler empties the password when it is tapped, and
     * the focus and text watchers toggle it.
     */
    ImageView clearPwdButton;

    /**
     * Field to refocus when the form is shown again: 1 name, 2 password, 3 security code. The
     * focus listeners write it and onShow reads it.
     */
    int focusIndex = 1;

    /**
     * 登录按钮
     */
    Button loginButton;
    /**
     * 注册按钮
     */
    Button registerButton;
    /**
     * 登录等待界面
     */
    ManualLoginProgress loginProgress;

    /**
     * 下拉列表所在的父布局
     */
    RelativeLayout mainLayoutParent;
    /**
     * 整个人工登录界面
     */
    RelativeLayout mainLayout;
    /**
     * Holds only the logo, centred horizontally at the top of mainLayout.
     */
    LinearLayout contentLayout;
    /**
     * Block holding the error tip and both input rows; setDropDownLayoutVisible reads its width at
     * runtime to size the drop-down.
     */
    RelativeLayout mainInputLayout;

    /**
     * 下拉列表布局
     */
    LinearLayout dropDownLayout;
    /**
     * 下拉匹配列表
     */
    ListView dropDownList;

    /**
     * 下拉布局是否可见
     */
    boolean dropDownVisible = false;
    /**
     * Kept as a field so initAccountViews can change its right margin and reapply it to
     * clearNameButton.
     */
    RelativeLayout.LayoutParams clearButtonParams;
    /**
     * 整个安全码布局
     */
    RelativeLayout securityCodeMainLayout;
    /**
     * 安全码图片布局
     */
    LinearLayout securityCodeContainer;
    /**
     * 安全码图片
     */
    ImageView securityCodeImage;
    /**
     * 安全码输入框
     */
    EditText securityCodeEdit;
    /**
     * 安全码提示
     */
    TextView securityCodeTipText;
    /**
     * Underlined link at the bottom; a tap opens the find-password page with the current name.
     */
    TextView forgetPwdText;
    /**
     * Caption under the captcha image; tapping its container loads a fresh captcha.
     */
    TextView clickSecurityCodeText;
    /**
     * Row holding register and login; it is laid out below the security-code block, so hiding that
     * block moves the buttons up.
     */
    RelativeLayout buttonGroupLayout;
    /**
     * False only when the chosen account's stored value is the "none" marker; doLogin and
     * handleLoginResult read it to pick the flow and what to save, and NameTextWatcher resets it
     * to true on every name edit.
     */
    boolean passwordRequired = true;
    /**
     * Set from isNeedCheckAccount on each doLogin. When false and a password is required, the
     * login runs as an automatic one on page 4, and a successful login saves the real password
     * only when it is true.
     */
    private boolean fromRegister;
    /**
     * Phone-register hint icon; showQuickRegister hides it with INVISIBLE, so its space stays.
     */
    ImageView phoneTipIcon;
    /**
     * Multi-line phone-register hint beside the icon; it takes the width left between the icon and
     * the forgot link.
     */
    TextView phoneTipText;
    /**
     * 账户列表
     */
    AccountList accountList;
    /**
     * 下拉列表数据适配
     */
    DropDownAdapter dropDownAdapter;

    /**
     * 账号列表删除功能回调
     */
    DeleteUserCallback accountSelectListener;

    ImageView moreIcon;

    boolean dialogShown = false;

    /**
     * 是否自动填充了密码
     */
    boolean passwordAutoFilled = false;

    /**
     * 安全码
     */
    String securityCode = null;

    /**
     * Supplies processId, loginType and phoneNumber to requestStatusCheck and canAutoLogin, and
     * performs the login request in doLogin.
     */
    LoginParams loginParams;
    private LoginResultListener loginStatusListener;
    /**
     * One key listener shared by the name, password and security-code fields; only Enter on the
     * last visible field acts.
     */
    View.OnKeyListener keyListener;

    /**
     * One ClickHandler shared by many views; it tells them apart by identity, or by id for the
     * security-code row.
     */
    View.OnClickListener clickListener;

    /**
     * Handles the IME Done action on the password and security-code fields.
     */
    TextView.OnEditorActionListener editorActionListener;

    /**
     * Time of the last requestStatusCheck call, in epoch milliseconds.
     */
    long lastRequestTime;
    /**
     * Name that got errno 5007, and the time it happened; handleLoginResult sets the time only
     * when that name is not empty.
     */
    String pendingLoginName = null;
    long pendingLoginTime = 0;
    /**
     * Routes verifier answers into onRegisterCheckResult.
     */
    VerifyCallback verifyCallback;
    /**
     * Switches pages through changeTo(page, data, reason); on success it is cast to LoginListener,
     * so it must implement that interface too.
     */
    LoginCallback pageController;
    /**
     * 主题资源管理器
     */
    ThemeHelper resourceManager;
    /**
     * Receives StatusCheckTask answers and turns a successful one into a token login.
     */
    private StatusCallback statusCallback;
    /**
     * The login task whose result may still act on the form; cancelPreviousLogin flags it so a
     * late answer is ignored.
     */
    private LoginTask loginCallback;
    /**
     * Bound to the looper of the thread that runs the constructor; it delays PopulateTask.
     */
    private Handler handler;
    /**
     * A single instance, so setAccounts can drop a pending run with removeCallbacks before posting
     * again.
     */
    private Runnable populateRunnable;

    /**
     * Wires every listener and callback but builds no views; initViews must be called before any
     * method that touches fields or buttons.
     */
    public LoginInputDialog(Activity activity, String gameKey, Intent intent, LoginParams loginParams, LoginCallback pageController) {
        super(activity);

        // Each helper is a static nested class holding a reference back to this form, and works by
        // reading and writing the form's package-private fields.
        this.loginStatusListener = new LoginResultHandler(this);
        this.keyListener = new KeyEventHandler(this);
        this.accountSelectListener = new DeleteUserHandler(this);
        this.clickListener = new ClickHandler(this);
        this.handler = new Handler();
        this.populateRunnable = new PopulateTask(this);

        this.editorActionListener = new EditorActionHandler(this);

        this.activity = activity;
        this.gameKey = gameKey;
        this.intent = intent;
        // 访问登录注册的api的类
        this.loginParams = loginParams;
        // 操作界面的类
        this.pageController = pageController;
        // 操作资源的类
        this.resourceManager = ThemeHelper.getInstance(this.activity);
        // Fixed width of 320dp converted to pixels; the height follows the content.
        this.setLayoutParams(new LayoutParams(DensityUtil.dip2px(this.activity, 320.0F), LayoutParams.WRAP_CONTENT));
        // Created after the other fields because it uses only the form reference, not the views,
        // so it may be built before initViews.
        this.statusCallback = new StatusCallbackImpl(this);
        this.verifyCallback = new VerifyCallbackImpl(this);
    }

    /**
     * 创建整个登录界面
     */
    final void initViews() {
        // Builds the whole view tree top to bottom. Rows refer to each other by ViewId ordinals in
        // RelativeLayout rules, so every id must be set before a sibling rule names it. It also
        // needs mainLayoutParent and accountList already set.
        Activity context = this.activity;
        this.mainLayout = new RelativeLayout(context);
        this.mainLayout.setBackgroundDrawable(this.resourceManager.getDrawable(-2080374753));
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mainParams.topMargin = DensityUtil.dip2px(this.activity, 8.0F);
        this.mainLayout.setLayoutParams(mainParams);
        // The visible frame; every row below is added into mainLayout, not into this view.
        this.addView(this.mainLayout);
        this.setPadding(0, DensityUtil.dip2px(this.activity, 10.0F), 0,
                DensityUtil.dip2px(this.activity, 15.0F));
        int mainPadding = DensityUtil.dip2px(this.activity, 10.0F);
        this.mainLayout.setPadding(mainPadding, mainPadding, mainPadding, mainPadding);
        // A tap on empty space in the frame reaches ClickHandler, which matches no view and only
        // closes the drop-down.
        this.mainLayout.setOnClickListener(this.clickListener);

        this.contentLayout = new LinearLayout(context);
        this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        this.mainLayout.addView(this.contentLayout);
        int logoMargin = DensityUtil.dip2px(context, 12.0F);
        // Logo is a fixed 120x15dp box, stretched with FIT_XY.
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 120.0F),
                DensityUtil.dip2px(context, 15.0F));
        logoParams.topMargin = logoMargin;
        logoParams.bottomMargin = logoMargin;
        this.logoView = new ImageView(context);
        this.logoView.setLayoutParams(logoParams);
        this.logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.logoView.setImageDrawable(this.resourceManager.getDrawable(67108896));
        this.contentLayout.addView(this.logoView);

        int margin = DensityUtil.dip2px(context, 8.0F);
        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputParams.leftMargin = margin;
        inputParams.rightMargin = margin;
        // The 28dp top margin leaves room under the logo for the error tip that sits at the top of
        // this block.
        inputParams.topMargin = DensityUtil.dip2px(context, 28.0F);
        inputParams.bottomMargin = DensityUtil.dip2px(context, 10.0F);
        this.mainInputLayout = new RelativeLayout(context);
        // Gives the block the id that the security-code row's BELOW rule refers to.
        this.mainInputLayout.setId(ViewId.MAIN_INPUT_LAYOUT_ID.ordinal());
        this.mainInputLayout.setLayoutParams(inputParams);
        this.mainLayout.addView(this.mainInputLayout);

        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipParams.leftMargin = margin;
        this.inputTipText = new TextView(context);
        this.inputTipText.setBackgroundDrawable(this.resourceManager.getDrawable(-2080374701));
        this.inputTipText.setId(ViewId.INPUT_TIP_ID.ordinal());
        this.inputTipText.setPadding(4, 0, 4, 0);
        this.inputTipText.setLayoutParams(tipParams);
        this.inputTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        this.inputTipText.setTextColor(-1408142);
        // The text is a placeholder; showError replaces it before the tip becomes visible.
        this.inputTipText.setText(StringLookup.getString(StringIds.pay_login_name_or_pwd_error));
        this.inputTipText.setGravity(Gravity.CENTER);
        // INVISIBLE, not GONE, so the tip keeps its height and the rows below do not jump when an
        // error appears.
        this.inputTipText.setVisibility(View.INVISIBLE);
        this.mainInputLayout.addView(this.inputTipText);

        RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 44.0F));
        nameLayoutParams.leftMargin = margin;
        nameLayoutParams.rightMargin = margin;
        // The name row sits below the error tip.
        nameLayoutParams.addRule(RelativeLayout.BELOW, ViewId.INPUT_TIP_ID.ordinal());
        RelativeLayout nameLayout = new RelativeLayout(context);
        nameLayout.setId(ViewId.INPUT_NAME_LAYOUT_ID.ordinal());
        nameLayout.setLayoutParams(nameLayoutParams);
        nameLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Both input rows and the security-code box share this background drawable.
        nameLayout.setBackgroundDrawable(this.resourceManager.getDrawable(-2046820326));
        this.mainInputLayout.addView(nameLayout);

        RelativeLayout.LayoutParams nameTipParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameTipParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.nameTipText = new TextView(context);
        this.nameTipText.setId(ViewId.INPUT_NAME_TIP_ID.ordinal());
        this.nameTipText.setLayoutParams(nameTipParams);
        this.nameTipText.setPadding(DensityUtil.dip2px(context, 4.0F), 0, 0, 0);
        this.nameTipText.setGravity(Gravity.CENTER_VERTICAL);
        this.nameTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        this.nameTipText.setTextColor(Color.BLACK);
        this.nameTipText.setText(StringLookup.getString(StringIds.pay_login_user_name_tip));
        nameLayout.addView(this.nameTipText);

        RelativeLayout.LayoutParams nameEditParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The edit fills the row to the right of the label, so the arrow and clear icon placed
        // over its right edge overlap it.
        nameEditParams.addRule(RelativeLayout.RIGHT_OF, ViewId.INPUT_NAME_TIP_ID.ordinal());
        nameEditParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.nameEdit = new EditText(context);
        this.nameEdit.setId(ViewId.INPUT_NAME_TXT_ID.ordinal());
        this.nameEdit.setLayoutParams(nameEditParams);
        this.nameEdit.setBackgroundColor(Color.TRANSPARENT);
        this.nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        // The 33dp right padding keeps typed text clear of the clear icon; onNameFocusChanged and
        // initAccountViews change it once accounts or focus change.
        this.nameEdit.setPadding(DensityUtil.dip2px(this.activity, 10.0F), 0,
                DensityUtil.dip2px(context, 33.0F), 0);
        this.nameEdit.setGravity(Gravity.CENTER_VERTICAL);
        this.nameEdit.setSingleLine();
        this.nameEdit.setHintTextColor(Color.LTGRAY);
        this.nameEdit.setHint(StringLookup.getString(StringIds.pay_login_user_name_hint_tip));
        // Next moves the keyboard to the password field; setImeOptionsByMode sets the same value
        // again.
        this.nameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Each edit filters the drop-down and clears the password; see NameTextWatcher.
        this.nameEdit.addTextChangedListener(new NameTextWatcher(this));
        // Asks for the keyboard on the name field while the form is still being built.
        DensityUtil.showSoftInput(context, this.nameEdit);
        this.nameEdit.setOnKeyListener(this.keyListener);
        nameLayout.addView(this.nameEdit);

        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 38.0F), LayoutParams.MATCH_PARENT);
        // The arrow's right edge is aligned with the name field's, so the arrow sits inside the
        // field.
        arrowParams.addRule(RelativeLayout.ALIGN_RIGHT, ViewId.INPUT_NAME_TXT_ID.ordinal());
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // On MDPI screens the arrow is pulled 2dp in and 4dp up.
        if (GSDrawable.getInstance().isMDPI()) {
            arrowParams.rightMargin = DensityUtil.dip2px(context, 2.0F);
            arrowParams.bottomMargin = DensityUtil.dip2px(context, 4.0F);
        }
        this.dropDownArrow = new ImageView(context);
        this.dropDownArrow.setId(ViewId.DROP_DOWN_VIEW_ID.ordinal());
        this.dropDownArrow.setLayoutParams(arrowParams);
        this.dropDownArrow.setClickable(true);
        this.dropDownArrow.setOnClickListener(this.clickListener);
        nameLayout.addView(this.dropDownArrow);
        // dropDownAdapter is still null here, so this call changes nothing; the call near the end
        // of this method applies once the adapter exists.
        this.setDropDownVisible(false);

        int clearPadding = DensityUtil.dip2px(this.activity, 8.0F);
        this.clearButtonParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this.activity, 34.0F),
                DensityUtil.dip2px(this.activity, 34.0F));
        // Aligned to the name field's right edge like the arrow, so both start in the same place
        // until initAccountViews pushes this one left by 40dp.
        this.clearButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, ViewId.INPUT_NAME_TXT_ID.ordinal());
        this.clearButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.clearButtonParams.rightMargin = DensityUtil.dip2px(this.activity, 4.0F);
        this.clearNameButton = new ImageView(this.activity);
        this.resourceManager.setImage(this.clearNameButton, 67108877);
        this.clearNameButton.setVisibility(View.GONE);
        this.clearNameButton.setLayoutParams(this.clearButtonParams);
        // Has its own listener rather than ClickHandler; a tap goes to clearUserName.
        this.clearNameButton.setOnClickListener(new ClearNameClickListener(this));
        this.clearNameButton.setPadding(clearPadding, clearPadding, clearPadding, clearPadding);
        nameLayout.addView(this.clearNameButton);

        RelativeLayout.LayoutParams pwdLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 44.0F));
        pwdLayoutParams.leftMargin = margin;
        pwdLayoutParams.rightMargin = margin;
        pwdLayoutParams.topMargin = margin;
        pwdLayoutParams.bottomMargin = margin;
        // Password row sits 8dp below the name row.
        pwdLayoutParams.addRule(RelativeLayout.BELOW, ViewId.INPUT_NAME_LAYOUT_ID.ordinal());
        RelativeLayout pwdLayout = new RelativeLayout(context);
        pwdLayout.setLayoutParams(pwdLayoutParams);
        pwdLayout.setGravity(Gravity.CENTER_VERTICAL);
        pwdLayout.setBackgroundDrawable(this.resourceManager.getDrawable(-2046820326));
        this.mainInputLayout.addView(pwdLayout);

        RelativeLayout.LayoutParams pwdTipParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pwdTipParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.pwdTipText = new TextView(context);
        // The label carries the INPUT_PWS_LAYOUT_ID id, which the password edit's RIGHT_OF rule
        // refers to.
        this.pwdTipText.setId(ViewId.INPUT_PWS_LAYOUT_ID.ordinal());
        this.pwdTipText.setLayoutParams(pwdTipParams);
        this.pwdTipText.setPadding(DensityUtil.dip2px(context, 4.0F), 0, 0, 0);
        this.pwdTipText.setGravity(Gravity.CENTER_VERTICAL);
        this.pwdTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        this.pwdTipText.setTextColor(Color.BLACK);
        this.pwdTipText.setText(StringLookup.getString(StringIds.pay_login_user_pwd_tip));
        pwdLayout.addView(this.pwdTipText);

        RelativeLayout.LayoutParams pwdEditParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pwdEditParams.addRule(RelativeLayout.RIGHT_OF, ViewId.INPUT_PWS_LAYOUT_ID.ordinal());
        pwdEditParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.pwdEdit = new EditText(context);
        this.pwdEdit.setLayoutParams(pwdEditParams);
        this.pwdEdit.setBackgroundColor(Color.TRANSPARENT);
        this.pwdEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        this.pwdEdit.setGravity(Gravity.CENTER_VERTICAL);
        this.pwdEdit.setSingleLine();
        this.pwdEdit.setHintTextColor(Color.LTGRAY);
        // The typed characters are masked.
        this.pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.pwdEdit.setHint(StringLookup.getString(StringIds.pay_login_user_pwd_hint_tip));
        this.pwdEdit.setOnKeyListener(this.keyListener);
        // The 33dp right padding keeps text clear of the clear icon; onPasswordFocusChanged drops
        // it to 18dp when focus leaves.
        this.pwdEdit.setPadding(DensityUtil.dip2px(this.activity, 10.0F), 0,
                DensityUtil.dip2px(this.activity, 33.0F), 0);
        // setImeOptionsByMode moves "done" to the security code field once
        // that field is shown.
        this.pwdEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Lets Done on the keyboard start a login through EditorActionHandler.
        this.pwdEdit.setOnEditorActionListener(this.editorActionListener);
        // Typing marks the password as field-supplied; see PasswordTextWatcher and getPassword.
        this.pwdEdit.addTextChangedListener(new PasswordTextWatcher(this));
        pwdLayout.addView(this.pwdEdit);

        RelativeLayout.LayoutParams clearPwdParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this.activity,
                34.0F), DensityUtil.dip2px(this.activity, 34.0F));
        // The password clear icon is pinned to the parent's right edge, unlike the name clear
        // icon, which is aligned to the field.
        clearPwdParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        clearPwdParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        clearPwdParams.rightMargin = DensityUtil.dip2px(this.activity, 4.0F);
        this.clearPwdButton = new ImageView(context);
        this.clearPwdButton.setLayoutParams(clearPwdParams);
        this.clearPwdButton.setImageDrawable(this.resourceManager.getDrawable(67108877));
        // Goes through ClickHandler, which empties the password field.
        this.clearPwdButton.setOnClickListener(this.clickListener);
        this.clearPwdButton.setVisibility(View.GONE);
        this.clearPwdButton.setPadding(clearPadding, clearPadding, clearPadding, clearPadding);
        pwdLayout.addView(this.clearPwdButton);
        // Set after both clear icons exist, because both focus handlers change the visibility of
        // both icons.
        this.nameEdit.setOnFocusChangeListener(new NameFocusListener(this));
        this.pwdEdit.setOnFocusChangeListener(new PasswordFocusListener(this));

        int codeMargin = DensityUtil.dip2px(context, 8.0F);
        RelativeLayout.LayoutParams codeMainParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The security-code block hangs below the input block, and the button group hangs below
        // this block, so hiding it with GONE closes the gap.
        codeMainParams.addRule(RelativeLayout.BELOW, ViewId.MAIN_INPUT_LAYOUT_ID.ordinal());
        // Side margins are 16dp, twice the 8dp unit.
        codeMainParams.leftMargin = codeMargin * 2;
        codeMainParams.rightMargin = codeMargin * 2;
        codeMainParams.bottomMargin = DensityUtil.dip2px(context, 10.0F);
        this.securityCodeMainLayout = new RelativeLayout(context);
        this.securityCodeMainLayout.setId(ViewId.SECURITY_CODE_MAIN_LAYOUT_ID.ordinal());
        this.securityCodeMainLayout.setLayoutParams(codeMainParams);
        this.mainLayout.addView(this.securityCodeMainLayout);
        RelativeLayout codeLayout = new RelativeLayout(context);
        codeLayout.setId(ViewId.SECURITY_CODE_LAYOUT_ID.ordinal());
        // The typing box is a fixed 149x44dp; the captcha image container fills the rest of the
        // row to its right.
        codeLayout.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 149.0F),
                DensityUtil.dip2px(context, 44.0F)));
        codeLayout.setGravity(Gravity.CENTER_VERTICAL);
        codeLayout.setBackgroundDrawable(this.resourceManager.getDrawable(-2046820326));
        this.securityCodeMainLayout.addView(codeLayout);

        RelativeLayout.LayoutParams codeTipParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        codeTipParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.securityCodeTipText = new TextView(context);
        this.securityCodeTipText.setId(ViewId.SECURITY_CODE_TIP_ID.ordinal());
        this.securityCodeTipText.setLayoutParams(codeTipParams);
        this.securityCodeTipText.setPadding(DensityUtil.dip2px(context, 4.0F), 0, 0, 0);
        this.securityCodeTipText.setGravity(Gravity.CENTER_VERTICAL);
        this.securityCodeTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
        this.securityCodeTipText.setTextColor(Color.BLACK);
        this.securityCodeTipText.setText(StringLookup.getString(StringIds.pay_security_code_tip));
        codeLayout.addView(this.securityCodeTipText);

        RelativeLayout.LayoutParams codeEditParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        codeEditParams.addRule(RelativeLayout.RIGHT_OF, ViewId.SECURITY_CODE_TIP_ID.ordinal());
        codeEditParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.securityCodeEdit = new EditText(context);
        this.securityCodeEdit.setLayoutParams(codeEditParams);
        this.securityCodeEdit.setBackgroundColor(Color.TRANSPARENT);
        this.securityCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
        this.securityCodeEdit.setPadding(DensityUtil.dip2px(context, 10.0F), 0,
                DensityUtil.dip2px(context, 4.0F), 0);
        this.securityCodeEdit.setGravity(Gravity.CENTER_VERTICAL);
        this.securityCodeEdit.setSingleLine();
        this.securityCodeEdit.setHintTextColor(Color.LTGRAY);
        this.securityCodeEdit.setHint(StringLookup.getString(StringIds.pay_security_code_hint_tip));
        this.securityCodeEdit.setOnKeyListener(this.keyListener);
        // Done starts a login through EditorActionHandler.
        this.securityCodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.securityCodeEdit.setOnEditorActionListener(this.editorActionListener);
        // The filter stops input past four characters, including pasted text.
        InputFilter[] filters = {new InputFilter.LengthFilter(4)};
        this.securityCodeEdit.setFilters(filters);
        codeLayout.addView(this.securityCodeEdit);

        RelativeLayout.LayoutParams codeImageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Container sits right of the typing box and stacks the image above its caption.
        codeImageLayoutParams.addRule(RelativeLayout.RIGHT_OF, ViewId.SECURITY_CODE_LAYOUT_ID.ordinal());
        codeImageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.securityCodeContainer = new LinearLayout(context);
        this.securityCodeMainLayout.addView(this.securityCodeContainer);
        this.securityCodeContainer.setOrientation(LinearLayout.VERTICAL);
        this.securityCodeContainer.setGravity(Gravity.CENTER);
        this.securityCodeContainer.setLayoutParams(codeImageLayoutParams);
        RelativeLayout.LayoutParams codeImageParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context,
                94.0F), DensityUtil.dip2px(context, 34.0F));
        codeImageParams.leftMargin = DensityUtil.dip2px(context, 4.0F);
        codeImageParams.rightMargin = DensityUtil.dip2px(context, 2.0F);
        this.securityCodeImage = new ImageView(context);
        this.securityCodeImage.setId(ViewId.SECURITY_CODE_BITMAP_ID.ordinal());
        this.securityCodeImage.setLayoutParams(codeImageParams);
        // A tap anywhere on the typing box focuses the code field; ClickHandler matches it by id
        // because this layout is not kept in a field.
        codeLayout.setOnClickListener(this.clickListener);
        this.securityCodeContainer.addView(this.securityCodeImage);
        RelativeLayout.LayoutParams clickTipParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.clickSecurityCodeText = new TextView(context);
        this.clickSecurityCodeText.setLayoutParams(clickTipParams);
        this.clickSecurityCodeText.setPadding(DensityUtil.dip2px(context, 4.0F), 0, 0, 0);
        this.clickSecurityCodeText.setGravity(Gravity.CENTER);
        this.clickSecurityCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
        this.clickSecurityCodeText.setTextColor(-3684155);
        this.clickSecurityCodeText.setText(StringLookup.getString(StringIds.pay_click_security_code_tip));
        // Tapping the image or caption makes ClickHandler fetch a new captcha on a worker thread.
        this.securityCodeContainer.setOnClickListener(this.clickListener);
        this.securityCodeContainer.addView(this.clickSecurityCodeText);
        // Only focus gain is handled: it records focusIndex 3 and hides both clear icons.
        this.securityCodeEdit.setOnFocusChangeListener(new SecurityCodeFocusListener(this));

        // 16dp side margins for the button row, matching the security-code block.
        int buttonGroupMargin = DensityUtil.dip2px(context, 8.0F) * 2;
        RelativeLayout.LayoutParams buttonGroupParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonGroupParams.addRule(RelativeLayout.BELOW, ViewId.SECURITY_CODE_MAIN_LAYOUT_ID.ordinal());
        buttonGroupParams.leftMargin = buttonGroupMargin;
        buttonGroupParams.rightMargin = buttonGroupMargin;
        this.buttonGroupLayout = new RelativeLayout(context);
        this.buttonGroupLayout.setId(ViewId.BUTTON_GROUP_ID.ordinal());
        this.buttonGroupLayout.setLayoutParams(buttonGroupParams);
        this.buttonGroupLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Both buttons have weight 1 inside the row, so they split its width evenly after their
        // 4dp inner margins.
        buttonRowParams.weight = 1.0F;
        LinearLayout buttonRow = new LinearLayout(this.activity);
        buttonRow.setLayoutParams(buttonRowParams);
        int buttonHeight = DensityUtil.dip2px(this.activity, 47.0F);
        LinearLayout.LayoutParams registerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight);
        registerParams.weight = 1.0F;
        registerParams.rightMargin = DensityUtil.dip2px(this.activity, 4.0F);
        this.registerButton = new Button(this.activity);
        this.registerButton.setLayoutParams(registerParams);
        this.registerButton.setText(StringLookup.getString(StringIds.pay_qr_register_txt));
        this.registerButton.setOnClickListener(this.clickListener);
        this.registerButton.setTextColor(Color.WHITE);
        this.registerButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7F);
        // Second id is used for both the pressed and the disabled state.
        this.setButtonBackground(this.registerButton, -2046820266, -2046820265);
        buttonRow.addView(this.registerButton);
        LinearLayout.LayoutParams loginButtonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight);
        loginButtonParams.weight = 1.0F;
        loginButtonParams.leftMargin = DensityUtil.dip2px(this.activity, 4.0F);
        this.loginButton = new Button(this.activity);
        this.loginButton.setLayoutParams(loginButtonParams);
        this.loginButton.setText(StringLookup.getString(StringIds.pay_login_txt));
        this.loginButton.setOnClickListener(this.clickListener);
        this.loginButton.setTextColor(Color.WHITE);
        this.loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7F);
        // Login button's drawables differ from register's; the states are applied the same way.
        this.setButtonBackground(this.loginButton, -2046820336, -2046820335);
        buttonRow.addView(this.loginButton);
        this.buttonGroupLayout.addView(buttonRow);
        this.mainLayout.addView(this.buttonGroupLayout);

        int bottomMargin = DensityUtil.dip2px(context, 8.0F) * 2;
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Bottom row sits 4dp below the button group.
        bottomParams.addRule(RelativeLayout.BELOW, ViewId.BUTTON_GROUP_ID.ordinal());
        bottomParams.topMargin = DensityUtil.dip2px(context, 4.0F);
        bottomParams.bottomMargin = bottomMargin;
        bottomParams.leftMargin = bottomMargin;
        bottomParams.rightMargin = bottomMargin;
        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setPadding(0, 0, 0, DensityUtil.dip2px(context, 10.0F));
        bottomLayout.setLayoutParams(bottomParams);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.phoneTipIcon = new ImageView(context);
        int iconSize = DensityUtil.dip2px(context, 15.0F);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        // Icon stays at 15dp while the hint text, with weight 1, takes the width left beside the
        // forgot link.
        iconParams.weight = 0.0F;
        iconParams.leftMargin = DensityUtil.dip2px(context, 16.0F);
        iconParams.rightMargin = DensityUtil.dip2px(context, 3.0F);
        iconParams.topMargin = DensityUtil.dip2px(context, 3.0F);
        this.phoneTipIcon.setLayoutParams(iconParams);
        this.phoneTipIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        this.phoneTipIcon.setImageDrawable(this.resourceManager.getDrawable(67108936));
        this.phoneTipText = new TextView(context);
        LinearLayout.LayoutParams phoneTipParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        phoneTipParams.weight = 1.0F;
        this.phoneTipText.setLayoutParams(phoneTipParams);
        this.phoneTipText.setPadding(0, DensityUtil.dip2px(context, 5.0F), 0,
                DensityUtil.dip2px(context, 5.0F));
        this.phoneTipText.setSingleLine(false);
        this.phoneTipText.setText(StringLookup.getString(StringIds.reg_phone_tips2));
        this.phoneTipText.setLineSpacing(DensityUtil.dip2px(this.activity, 3.0F), 1.0F);
        this.phoneTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        // Hint and forgot link share the same grey.
        this.phoneTipText.setTextColor(Color.parseColor("#999999"));
        int forgetPadding = DensityUtil.dip2px(this.activity, 4.0F);
        this.forgetPwdText = new TextView(context);
        LinearLayout.LayoutParams forgetParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.forgetPwdText.setLayoutParams(forgetParams);
        this.forgetPwdText.setOnClickListener(this.clickListener);
        this.forgetPwdText.setText(StringLookup.getString(StringIds.pay_login_forget_pwd));
        this.forgetPwdText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
        // The later call wins, so the link text is 14dp.
        this.forgetPwdText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        this.forgetPwdText.setTextColor(Color.parseColor("#999999"));
        // The underline makes the forget-password text look like a link.
        this.forgetPwdText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.forgetPwdText.getPaint().setAntiAlias(true);
        this.forgetPwdText.setPadding(forgetPadding, forgetPadding, forgetPadding, forgetPadding);
        // Sets the same listener again; a tap still runs one ClickHandler call.
        this.forgetPwdText.setOnClickListener(this.clickListener);
        bottomLayout.addView(this.phoneTipIcon);
        bottomLayout.addView(this.phoneTipText);
        bottomLayout.addView(this.forgetPwdText);
        this.mainLayout.addView(bottomLayout);

        RelativeLayout.LayoutParams dropDownParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dropDownParams.leftMargin = DensityUtil.dip2px(this.activity, 8.0F) * 2;
        dropDownParams.rightMargin = DensityUtil.dip2px(this.activity, 8.0F) * 2;
        // The drop-down is built here but placed in mainLayoutParent, outside this view, so it can
        // overlay other content; setDropDownLayoutVisible positions it on each show.
        this.dropDownLayout = new LinearLayout(this.activity);
        this.dropDownLayout.setLayoutParams(dropDownParams);
        this.dropDownLayout.setOrientation(LinearLayout.VERTICAL);
        this.dropDownLayout.setBackgroundDrawable(this.resourceManager.getDrawable(-2080374766));
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.dropDownList = new ListView(this.activity);
        this.dropDownList.setLayoutParams(listParams);
        this.dropDownList.setScrollingCacheEnabled(true);
        this.dropDownList.setFadingEdgeLength(0);
        // Transparent cache hint and zero fading edge keep the list background plain while
        // scrolling.
        this.dropDownList.setCacheColorHint(Color.TRANSPARENT);
        this.dropDownList.setDivider(this.resourceManager.getDrawable(-2080374755));
        // A picked row fills the name and its stored password.
        this.dropDownList.setOnItemClickListener(new DropDownItemClickListener(this));
        this.dropDownLayout.addView(this.dropDownList);
        // Needs setMainLayoutParent first; with a null parent this line throws.
        this.mainLayoutParent.addView(this.dropDownLayout);
        // The adapter gets the delete callback so a row's delete control reaches deleteUser.
        this.dropDownAdapter = new DropDownAdapter(context, this.gameKey, this.accountSelectListener);
        this.dropDownList.setAdapter(this.dropDownAdapter);
        // Reads accountList, so setAccounts must have run before initViews.
        this.initDropDownData();
        // Now that the adapter exists, this shows or hides the arrow by whether any account is
        // listed, and keeps the list closed.
        this.setDropDownVisible(false);
        // Done starts on the password field, because the security-code row is not yet needed.
        this.setImeOptionsByMode(false);
    }

    /**
     * 隐藏安全码并填入最近登录的账号
     */
    final void initAccountViews() {
        // Each prefill starts without the security-code row.
        this.securityCodeMainLayout.setVisibility(GONE);
        if (this.accountList.hasAccounts()) {
            // With saved accounts the arrow takes the right end of the name field, so the clear
            // icon moves 40dp in and the text padding grows to 68dp to fit both.
            this.clearButtonParams.rightMargin = DensityUtil.dip2px(this.activity, 40.0F);
            this.clearNameButton.setLayoutParams(this.clearButtonParams);
            this.clearNameButton.setVisibility(VISIBLE);
            this.nameEdit.setPadding(DensityUtil.dip2px(this.activity, 10.0F), 0,
                    DensityUtil.dip2px(this.activity, 68.0F), 0);
        }
        this.setDropDownVisible(false);
        // Reset before the fill below, which sets it to false for a "none" account.
        this.passwordRequired = true;
        AccountEntry entry = this.accountList.getLastAccount();
        if (entry != null) {
            String name = entry.name;
            String password = entry.password;
            this.setUserNameTextAndPwdTextByStorePwd(name, password);
            // A "none" account has no password to type, so focus and the keyboard go to the
            // password field.
            if ("none".equals(password)) {
                this.pwdEdit.requestFocus();
                DensityUtil.showSoftInput(this.activity, this.pwdEdit);
            }
        } else {
            this.nameEdit.requestFocus();
            DensityUtil.showSoftInput(this.activity, this.nameEdit);
            // With no saved account, focus goes to the name field and the login type is set to
            // "2".
            LoginRequest.setLoginType("2");
        }
    }

    /**
     * 判断最近登录的账号能否自动登录，能则填入账号
     */
    final boolean canAutoLogin() {
        // A function_code of 14 skips every check and returns false.
        if (!this.isFunctionCode14()) {
            // The phone-number path returns early only if the last account qualifies; otherwise it
            // falls through to the general checks below.
            if (this.loginParams.phoneNumber != null) {
                AccountList list = this.accountList;
                AccountEntry lastEntry = list.getLastAccount();
                boolean usable;
                if (lastEntry != null) {
                    String lastName = lastEntry.name;
                    boolean found = false;
                    // Scans userNames from the end and stops at the first exact match of the last
                    // account's name.
                    for (int i = list.userNames.size() - 1; i >= 0; i--) {
                        if (((String) list.userNames.get(i)).equals(lastName)) {
                            found = true;
                            break;
                        }
                    }
                    // A matched name needs a stored password that is neither empty nor the "none"
                    // marker; an unmatched one depends on canUseMd5Password instead.
                    usable = found ? !TextUtils.isEmpty(lastEntry.password) && !lastEntry.password.equals("none")
                            : lastEntry.canUseMd5Password();
                } else {
                    usable = false;
                }
                if (usable) {
                    return true;
                }
            }
            // Tried in order: a stored MD5 password, then a device token for this name, then a
            // saved QT for a local phone account. The first one that applies fills the form and
            // ends the checks.
            AccountEntry entry = this.accountList.getLastAccount();
            boolean canSdkAutoLogin = false;
            if (entry != null) {
                String name = entry.name;
                if (!TextUtils.isEmpty(name)) {
                    boolean md5Login;
                    if (!TextUtils.isEmpty(entry.name) && entry.canUseMd5Password()) {
                        Logger.d("TRACE_ACCOUNT", "可使用md5密码自动登录");
                        md5Login = true;
                    } else {
                        md5Login = false;
                    }
                    if (md5Login) {
                        // Puts the stored value in the form; if it is 32 or more characters long,
                        // the form shows its first 10 and getPassword later returns the stored
                        // value.
                        this.setUserNameTextAndPwdTextByStorePwd(name, entry.password);
                        canSdkAutoLogin = true;
                    } else if (this.canAutoLoginWithDevice(name)) {
                        // The "auto" marker leaves the password field empty and sets login type
                        // "5".
                        this.setUserNameTextAndPwdTextByStorePwd(name, "auto");
                        canSdkAutoLogin = true;
                    } else {
                        boolean qtLogin;
                        // Needs both a name that is a local phone account and a non-empty saved
                        // QT.
                        if (DensityUtil.isLocalPhoneAccount(this.activity, name)
                                && !TextUtils.isEmpty(NetworkUtil.getString(this.activity, "qt_login_qt"))) {
                            Logger.d("TRACE_ACCOUNT", "可使用QT自动登录");
                            qtLogin = true;
                        } else {
                            qtLogin = false;
                        }
                        if (qtLogin) {
                            this.setUserNameTextAndPwdTextByStorePwd(name, "auto");
                            canSdkAutoLogin = true;
                        }
                    }
                }
            }
            // The remaining false return covers code 14 and every account that fails all three
            // checks.
            Logger.d("TRACE_ACCOUNT", "canSdkAutoLogin=" + canSdkAutoLogin);
            if (canSdkAutoLogin) {
                return true;
            }
        }
        return false;
    }

    final void clearDropDownFilter() {
        this.filterDropDown(null);
    }

    /**
     * Always returns true; the value lets it be used inside an expression.
     */
    final boolean markPasswordAutoFilled() {
        this.passwordAutoFilled = true;
        return true;
    }

    final void clearUserName() {
        // Emptying the text fires NameTextWatcher, which also clears the password and resets
        // passwordAutoFilled.
        this.nameEdit.setText("");
        this.nameEdit.requestFocus();
        DensityUtil.showSoftInput(this.activity, this.nameEdit);
        this.passwordRequired = true;
    }

    /**
     * List height is capped at three rows plus dividers; a count of zero or less leaves the
     * current height alone.
     */
    void setDropDownHeight(Context context, int count) {
        int rows = count;
        if (count > 3) {
            rows = 3;
        }
        if (rows > 0) {
            int itemHeight = DropDownItemView.getItemHeight(context);
            int dividerHeight = this.dropDownList.getDividerHeight();
            Logger.d("LoginInputDialog", "itemHeight=" + itemHeight);
            Logger.d("LoginInputDialog", "dividerHeight=" + dividerHeight);
            // Each row adds one divider, plus one more at the edge. Example: 40px rows, 1px
            // dividers, 5 accounts gives rows = 3, so 3*(1+40)+1 = 124px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, rows * (dividerHeight + itemHeight) + dividerHeight);
            this.dropDownList.setLayoutParams(params);
        }
    }

    /**
     * 设置按钮的背景
     *
     * @param view      按钮
     * @param normalId  正常状态Drawable
     * @param pressedId 按下状态Drawable
     */
    private void setButtonBackground(View view, int normalId, int pressedId) {
        // Theme drawables may be missing; the state list is set only when all three are found, so
        // otherwise the view keeps its old background.
        Drawable normal = this.resourceManager.getDrawable(normalId);
        Drawable pressed = this.resourceManager.getDrawable(pressedId);
        Drawable disabled = this.resourceManager.getDrawable(pressedId);
        if (normal != null && pressed != null && disabled != null) {
            ThemeHelper.setStateDrawable(view, normal, pressed, disabled);
        }
    }

    /**
     * 显示指定错误信息
     *
     * @param key 提示文字的键
     */
    void showTip(StringIds key) {
        // Resolves the text here; showError then posts it to the UI thread.
        this.showError(StringLookup.getString(key));
    }

    /**
     * 从账号列表中删除账号并刷新界面
     */
    final void deleteUser(boolean removeStored, String userName) {
        // removeStored also drops the name from storedUsers. The merged list is always pruned,
        // while the local list is saved only if the name was really removed from it.
        AccountList list = this.accountList;
        if (removeStored) {
            list.storedUsers.remove(userName);
        }
        AccountList.removeByName(list.mergedList, userName);
        if (AccountList.removeByName(list.localList, userName)) {
            list.saveLocalList();
            Logger.d("LoginInputDialog", "delete username = " + userName);
        }
        // Debug dump of both lists after deletion, most recent entries last.
        AccountList.dumpList("本地列表(最近在后)", list.localList);
        AccountList.dumpList("合并列表(最近在后)", list.mergedList);
        // runOnUiThread runs the refresh at once when already on the UI thread and queues it
        // otherwise.
        this.activity.runOnUiThread(new UserDeletedTask(this, userName));
    }

    /**
     * 根据存储的密码填入用户名和密码
     */
    void setUserNameTextAndPwdTextByStorePwd(String name, String storedPwd) {
        // Does nothing until initViews has built both fields. storedPwd must not be null, because
        // the length check would throw; the drop-down passes an empty string instead.
        if (this.nameEdit != null && this.pwdEdit != null) {
            if (this.securityCodeMainLayout != null) {
                this.securityCodeMainLayout.getVisibility();
            }
            Logger.d("LoginInputDialog", "setUserNameTextAndPwdTextByStorePwd=" + name);
            // setText fires NameTextWatcher first, which empties the password and resets both
            // flags; the branches below then set the final values.
            this.nameEdit.setText(name);
            this.nameEdit.setSelection(name.length());
            // Three cases. "none" means no password and type "2". A stored value of 32+ characters
            // other than "auto" means type "3" and only its first 10 characters are shown.
            // Anything else, including "auto" and empty, means type "5" with an empty field.
            if ("none".equals(storedPwd)) {
                this.passwordRequired = false;
                LoginRequest.setLoginType("2");
            } else if (!"auto".equals(storedPwd) && storedPwd.length() >= 32) {
                this.passwordRequired = true;
                // Showing 10 characters only marks the field as filled; because passwordAutoFilled
                // stays false, getPassword later sends the full stored value for this name, not
                // this text.
                this.pwdEdit.setText(storedPwd.substring(0, 10));
                this.pwdEdit.setSelection(storedPwd.length() < 10 ? storedPwd.length() : 10);
                this.passwordAutoFilled = false;
                LoginRequest.setLoginType("3");
            } else {
                this.passwordRequired = true;
                LoginRequest.setLoginType("5");
            }
            // Narrows the drop-down to entries matching the filled name.
            this.filterDropDown(name);
        }
    }

    /**
     * 设置下拉布局显示或者影藏,显示或者隐藏view.VISIBLE:view可见.INVISIBLE:view不可见,但占据大小.GONE:view不仅不可见,且不占空间(相当于就不存在)
     */
    void setDropDownVisible(boolean visible) {
        // Before initViews creates the adapter this is a no-op.
        if (this.dropDownAdapter != null) {
            // With no entries the arrow and list are hidden whatever was asked, and
            // dropDownVisible keeps its previous value.
            if (this.dropDownAdapter.getCount() == 0) {
                this.dropDownArrow.setVisibility(GONE);
                this.setDropDownLayoutVisible(false);
            } else {
                this.dropDownArrow.setVisibility(VISIBLE);
                // 保存是否显示下拉按钮
                this.dropDownVisible = visible;
                // Showing sizes and positions the list; the height is computed below only when
                // showing.
                this.setDropDownLayoutVisible(visible);
                if (visible) {
                    this.setDropDownHeight(this.activity, this.dropDownAdapter.getCount());
                }

                if (visible) {
                    // The arrow swaps its background pair so its look tracks whether the list is
                    // open.
                    this.setButtonBackground(this.dropDownArrow, 100663316, 100663318);
                } else {
                    this.setButtonBackground(this.dropDownArrow, 100663315, 100663317);
                }
            }
        }
    }

    /**
     * A plain login without a token or the local-phone flag; isNeedCheckAccount decides between
     * the progress dialog and page 4 in doLogin.
     */
    final void startLogin(boolean isNeedCheckAccount) {
        this.doLogin(isNeedCheckAccount, false, null);
    }

    /**
     * Used by the login button, Enter and Done. Passing true shows the progress dialog and keeps
     * the form on this page while the request runs.
     */
    final void startCheckedLogin() {
        this.doLogin(true, false, null);
    }

    /**
     * 用户名中是否含有不允许的字符
     */
    static boolean containsIllegalChar(String text) {
        // Returns true at the first of eight reserved characters; an empty string returns false.
        // text must not be null.
        boolean found = false;
        for (char ch : text.toCharArray()) {
            if (ch == '=' || ch == '%' || ch == '<' || ch == '>' || ch == '\'' || ch == '"' || ch == '&' || ch == '^') {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Gaining focus shows the name clear icon, hidden again when the field is empty, and reserves
     * 68dp with the arrow or 33dp without. Losing focus hides both icons and shrinks the padding
     * to 48dp or 18dp.
     */
    final void onNameFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            this.setClearButtonVisible(false);
            if (this.accountList.hasAccounts()) {
                this.nameEdit.setPadding(DensityUtil.dip2px(this.activity, 10.0F), 0,
                        DensityUtil.dip2px(this.activity, 68.0F), 0);
            } else {
                this.nameEdit.setPadding(DensityUtil.dip2px(this.activity, 10.0F), 0,
                        DensityUtil.dip2px(this.activity, 33.0F), 0);
            }
            if (TextUtils.isEmpty(this.nameEdit.getText().toString())) {
                this.clearNameButton.setVisibility(GONE);
            }
        } else {
            this.hideClearButtons();
            if (this.accountList.hasAccounts()) {
                this.nameEdit.setPadding(DensityUtil.dip2px(this.activity, 10.0F), 0,
                        DensityUtil.dip2px(this.activity, 48.0F), 0);
            } else {
                this.nameEdit.setPadding(DensityUtil.dip2px(this.activity, 10.0F), 0,
                        DensityUtil.dip2px(this.activity, 18.0F), 0);
            }
        }
    }

    /**
     * Same pattern for the password: with focus the clear icon shows only when there is text, and
     * losing focus hides both icons and sets 18dp padding.
     */
    final void onPasswordFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            this.setClearButtonVisible(true);
            this.pwdEdit.setPadding(DensityUtil.dip2px(this.activity, 10.0F), 0,
                    DensityUtil.dip2px(this.activity, 33.0F), 0);
            if (TextUtils.isEmpty(this.pwdEdit.getText().toString())) {
                this.clearPwdButton.setVisibility(GONE);
            } else {
                this.clearPwdButton.setVisibility(VISIBLE);
            }
        } else {
            this.hideClearButtons();
            this.pwdEdit.setPadding(DensityUtil.dip2px(this.activity, 10.0F), 0,
                    DensityUtil.dip2px(this.activity, 18.0F), 0);
        }
    }

    /**
     * A missing extra reads as -1, so only an explicit 14 matches.
     */
    final boolean isFunctionCode14() {
        return this.intent.getIntExtra("function_code", -1) == 14;
    }

    /**
     * 根据输入的用户名获取用户的密码
     */
    final String getPassword() {
        // Typed or handed-in text is trimmed and encrypted; otherwise the stored password for the
        // trimmed name comes from accountList, which is how an auto-filled 10-character preview is
        // never sent.
        String pwd;
        if (this.passwordAutoFilled) {
            pwd = PasswordEncryptor.encrypt(this.pwdEdit.getText().toString().trim());
        } else {
            String loginName = this.getLoginName();
            pwd = this.accountList.getPassword(loginName);
        }
        Logger.d("LoginInputDialog", "getPassword");
        return pwd;
    }

    /**
     * 获取安全码
     */
    final String getSecurityCode() {
        // Not trimmed; the filter caps it at four characters.
        return this.securityCodeEdit.getText().toString();
    }

    /**
     * 取消登录请求
     */
    private void cancelPreviousLogin() {
        // Only sets the flag that LoginCallbackImpl checks before touching the form; a null task
        // means nothing is pending.
        if (this.loginCallback != null) {
            this.loginCallback.cancelled = true;
            Logger.d("TRACE_ACCOUNT", "取消上一次或当前登录");
        }
    }

    /**
     * Saves exactly what getPassword would send now, so call it before the fields change.
     */
    private void saveLoginInfo() {
        String name = this.getLoginName();
        String password = this.getPassword();
        this.accountList.save(name, password);
    }

    /**
     * Stores the "auto" marker, which a later prefill maps to type "5" with an empty field.
     */
    private void saveAutoLogin() {
        String name = this.getLoginName();
        this.accountList.save(name, "auto");
    }

    /**
     * Stores the "none" marker, which a later prefill maps to a password-free login.
     */
    private void saveNoneLogin() {
        String name = this.getLoginName();
        this.accountList.save(name, "none");
    }

    /**
     * mergedList holds the most recent entry last; the copy reverses it so the newest comes first.
     * Example: [a, b, c] becomes [c, b, a]. An empty list leaves the adapter's data as it was.
     */
    final void initDropDownData() {
        AccountList list = this.accountList;
        int size = list.mergedList.size();
        String[] data;
        if (size > 0) {
            data = new String[size];
            // 最近的账号排在前面
            for (int i = size - 1; i >= 0; i--) {
                data[size - i - 1] = ((AccountEntry) list.mergedList.get(i)).name;
            }
        } else {
            data = null;
        }
        if (data != null) {
            // With a non-empty merged list, getLastAccount is expected to return an entry; its
            // name goes to the adapter as the current one.
            Logger.d("LoginInputDialog", "initDropDownListData = " + this.accountList.getLastAccount().name);
            this.dropDownAdapter.setData(data, this.accountList.getLastAccount().name);
        }

    }

    /**
     * Hides both icons without changing any padding.
     */
    final void hideClearButtons() {
        this.clearNameButton.setVisibility(GONE);
        this.clearPwdButton.setVisibility(GONE);
    }

    /**
     * 显示一键注册功能
     */
    private void showQuickRegister() {
        // Turns the register button into quick register and hides the phone hint; INVISIBLE keeps
        // the bottom row's height.
        this.registerButton.setText(StringLookup.getString(StringIds.reg_quick_register));
        this.phoneTipText.setVisibility(INVISIBLE);
        this.phoneTipIcon.setVisibility(INVISIBLE);
    }

    /**
     * Called on every edit of either field, so an old error vanishes once the user types.
     */
    final void hideInputTip() {
        this.inputTipText.setVisibility(INVISIBLE);
    }

    /**
     * Used to decide which field is last for Enter.
     */
    final boolean isSecurityCodeVisible() {
        return this.securityCodeMainLayout.getVisibility() == VISIBLE;
    }

    /**
     * Scrolling closes the drop-down, because its position was fixed from window coordinates when
     * it opened.
     */
    public final void onScrolled() {
        Logger.d("LoginInputDialog", "onScrolled");
        this.setDropDownVisible(false);
    }

    /**
     * Fills the form as if the password had been typed, so getPassword encrypts pwd; needText adds
     * the local-phone flag to the request.
     */
    public final void loginWithInfo(String name, String pwd, String loginType, boolean needText) {
        this.setAccountAndPwd(name, pwd);
        LoginRequest.setLoginType(loginType);
        if (!needText) {
            this.doLogin(true, false, null);
        } else {
            this.doLogin(true, true, null);
        }
    }

    /**
     * accountList is replaced at once, but the drop-down and prefill wait 100ms; repeated calls
     * inside that window run PopulateTask once.
     */
    public final void setAccounts(LinkedList users) {
        this.accountList = new AccountList(this.activity, users);
        this.handler.removeCallbacks(this.populateRunnable);
        this.handler.postDelayed(this.populateRunnable, 100L);
    }

    /**
     * Cancels any pending login first so its late result cannot act on the form being shown.
     */
    public final void onShow(Map data) {
        this.cancelPreviousLogin();

        this.setVisibility(VISIBLE);
        // Puts focus back on the field that last had it; any other value leaves focus alone.
        if (this.focusIndex == 1) {
            this.nameEdit.requestFocus();
        } else if (this.focusIndex == 2) {
            this.pwdEdit.requestFocus();
        } else if (this.focusIndex == 3) {
            this.securityCodeEdit.requestFocus();
        }

        Logger.d("LoginInputDialog", "foucs in --> " + this.focusIndex);

        if (data != null) {
            if (data != null) {
                String msg;
                // An error passed in by the caller shows at once in the top tip.
                if (data.containsKey("show_error_msg")) {
                    msg = (String) data.get("show_error_msg");
                    if (!TextUtils.isEmpty(msg)) {
                        this.showError(msg);
                    }
                }

                // Only the exact string "false" switches to quick register.
                if (data.containsKey("show_one_key_reg")) {
                    msg = (String) data.get("show_one_key_reg");
                    if (msg.equals("false")) {
                        this.showQuickRegister();
                    }
                }
            }

            if (data != null) {
                boolean isLocalPhoneLogin = false;
                String name;
                // A login_name entry triggers an immediate login with the given password and type;
                // is_local_phone_account "true" also sets the local-phone flag.
                if (data.containsKey("login_name")) {
                    name = (String) data.get("is_local_phone_account");
                    if (!TextUtils.isEmpty(name) && name.equals("true")) {
                        isLocalPhoneLogin = true;
                    }

                    this.loginWithInfo((String) data.get("login_name"), (String) data.get("login_pwd"), (String) data.get("login_type"), isLocalPhoneLogin);
                } else {
                    name = (String) data.get("is_local_phone_account");
                    if (!TextUtils.isEmpty(name) && name.equals("true")) {
                        isLocalPhoneLogin = true;
                    }

                    // Without login_name, a token login needs both a local phone account and a
                    // token_login_account entry; the password stays empty and the token is sent as
                    // uuid.
                    if (isLocalPhoneLogin && data.containsKey("token_login_account")) {
                        String tokenAccount = (String) data.get("token_login_account");
                        String token = (String) data.get("token_login_token");
                        String loginType = (String) data.get("login_type");
                        this.setAccountAndPwd(tokenAccount, "");
                        LoginRequest.setLoginType(loginType);
                        this.doLogin(false, false, token);
                    }
                }
            }
        }

        // When phone registration is unavailable on this device, the register button becomes quick
        // register whatever the data said.
        if (!DensityUtil.isPhoneRegisterAvailable(this.getContext())) {
            this.showQuickRegister();
        }

    }

    /**
     * Starts a status check on the stored login process; StatusCallbackImpl turns a success into a
     * token login.
     */
    public final void requestStatusCheck() {
        this.lastRequestTime = System.currentTimeMillis();
        String processId = this.loginParams.processId;
        String loginType = this.loginParams.loginType;
        String phoneNumber = this.loginParams.phoneNumber;
        new StatusCheckTask(processId, loginType, phoneNumber, this.statusCallback).execute();
    }

    /**
     * "result" must be a JSON string. errno 0 opens page 5 with mobile, randpwd, qid and register
     * type 4; 1037 opens page 6 with tmptoken as the password; 9997 opens the nosim dialog on page
     * 7; any other errno opens the nophonenum dialog on page 7.
     */
    @Override
    public final void onRegisterCheckResult(Map resultMap) {
        Logger.i("check", "register check answered");
        try {
            JSONObject jo = new JSONObject((String) resultMap.get("result"));
            String phoneToken;
            String qid;
            Map forwardMap;
            int resultCode;
            resultCode = jo.getInt("errno");
            switch (resultCode) {
                case 0:
                    //成功获取randpwd
                    phoneToken = jo.getString("mobile");
                    String randpwd = jo.getString("randpwd");
                    qid = jo.getString("qid");
                    forwardMap = new HashMap();
                    forwardMap.put("mobile_phone_number", phoneToken);
                    forwardMap.put("mobile_password", randpwd);
                    forwardMap.put("qid", qid);
                    forwardMap.put("register_type", "4");
                    this.pageController.changeTo(5, forwardMap, "LoginInputDialog,register resultCode=" + resultCode);
                    break;
                case 1037:
                    //取tmptoken成功
                    String tmptoken = jo.getString("tmptoken");
                    phoneToken = jo.getString("mobile");
                    forwardMap = new HashMap();
                    forwardMap.put("mobile_phone_number", phoneToken);
                    forwardMap.put("mobile_password", tmptoken);
                    this.pageController.changeTo(6, forwardMap, "LoginInputDialog,register resultCode=" + resultCode);
                    break;
                case 9997:
                    forwardMap = new HashMap();
                    forwardMap.put("dlgtype", "nosim");
                    this.pageController.changeTo(7, forwardMap, "LoginInputDialog,register resultCode=" + resultCode);
                    break;
                default:
                    forwardMap = new HashMap();
                    forwardMap.put("dlgtype", "nophonenum");
                    this.pageController.changeTo(7, forwardMap, "LoginInputDialog,register resultCode=" + resultCode);
                    break;
            }
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
    }

    /**
     * Hides the form and any progress dialog; a pending login is not cancelled here.
     */
    public final void hideDialog() {
        this.setVisibility(GONE);
        if (this.loginProgress != null) {
            this.loginProgress.hide();
        }
    }

    /**
     * Without a progress dialog set, this reports false.
     */
    public final boolean isLoginProgressing() {
        return this.loginProgress != null ? this.loginProgress.isShowing() : false;
    }

    /**
     * Trimmed, so a name of only spaces counts as empty everywhere it is checked.
     */
    public final String getLoginName() {
        return this.nameEdit.getText().toString().trim();
    }

    /**
     * With no ready SIM it opens the nosim dialog on page 7 without any network call. Otherwise it
     * shows progress and starts phone verification, whose answer hides the progress and reaches
     * onRegisterCheckResult.
     */
    public final void onRegisterClick() {
        TelephonyManager telephonyManager = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        Map forwardMap;
        if (simState != TelephonyManager.SIM_STATE_READY) {
            forwardMap = new HashMap();
            forwardMap.put("dlgtype", "nosim");
            this.pageController.changeTo(7, forwardMap, "LoginInputDialog,跳转到未检测到sim卡界面");
        } else {
            DensityUtil.hideSoftInput(this.activity);
            // loginProgress is used without a null check, so setManualLoginProgress must have run.
            this.loginProgress.show(StringLookup.getString(StringIds.reg_account_process));
            long checkTimeBegin = System.currentTimeMillis();
            PhoneCheckCallback checkCallback = new PhoneCheckCallback(this, checkTimeBegin);
            (new PhoneNumberVerifier()).verify(this.getContext(), this.intent, checkCallback);
        }

    }

    /**
     * Every layout pass of this view closes the drop-down.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger.d("LoginInputDialog", "onLayout");
        this.setDropDownVisible(false);
    }

    /**
     * Must be called before initViews, which adds the drop-down list to this parent.
     */
    public void setMainLayoutParent(RelativeLayout layoutParent) {
        this.mainLayoutParent = layoutParent;
    }

    /**
     * Must be set before any login or register action, because doLogin and onRegisterClick call it
     * without a null check.
     */
    public void setManualLoginProgress(ManualLoginProgress manualLoginProgress) {
        this.loginProgress = manualLoginProgress;
    }

    /**
     * Order: clear cookies and the keyboard, pick the waiting UI, build the request, cancel the
     * old task, then send. With a blank name only the first two steps happen, with no message and
     * no request.
     */
    private void doLogin(boolean isNeedCheckAccount, boolean isFromLocalPhone, String uuid) {
        LoginRequest request = null;

        // Cookies are cleared on every attempt, before the name check.
        CurrentUser.clearCookie();

        DensityUtil.hideSoftInput(this.activity);
        String loginName;
        if (!TextUtils.isEmpty(this.getLoginName())) {
            // When isNeedCheckAccount is false and a password is required, the flow moves to page
            // 4 and forces type "5"; in every other case the progress dialog shows here.
            this.fromRegister = isNeedCheckAccount;
            if (!this.fromRegister && this.passwordRequired) {
                this.pageController.changeTo(4, null, "LoginInputDialog,doLogin");
                LoginRequest.setLoginType("5");
            } else {
                this.loginProgress.show(StringLookup.getString(StringIds.login_ongoing));
            }

            loginName = this.getLoginName();
            if (!TextUtils.isEmpty(loginName)) {
                // Either the encrypted field text or the stored password; see getPassword.
                String password = this.getPassword();
                String securityCodeKey = this.securityCode;
                String securityCode = this.getSecurityCode();
                Logger.d("LoginInputDialog", "login name = " + loginName);
                request = new LoginRequest();
                request.init();
                request.setName(loginName);
                request.setPassword(password);
                if (isFromLocalPhone) {
                    request.setLocalPhoneLogin();
                }

                // 安全码请求
                if (!TextUtils.isEmpty(securityCodeKey) && !TextUtils.isEmpty(securityCode)) {
                    // Both the key from the last captcha fetch and the typed code must be present,
                    // or neither is sent.
                    request.setSecurityCodeKey(securityCodeKey);
                    request.setSecurityCode(securityCode);
                }

                // token登录
                if (uuid != null) {
                    // Token login sets the name again, adds the local-phone flag and carries the
                    // token.
                    request.setName(loginName);
                    request.setLocalPhoneLogin();
                    request.setToken(uuid);
                }

                // 获取DeviceID
                String deviceId = DensityUtil.getDeviceId(this.activity);
                // The device token is attached only when a device id exists and the stored device
                // account equals the typed name; optString returns "" for missing keys, so those
                // fail the empty checks.
                if (!TextUtils.isEmpty(deviceId)) {
                    JSONObject deviceLogin = DensityUtil.getDeviceLoginInfo();
                    if (deviceLogin != null) {
                        try {
                            String account = deviceLogin.optString("a", "");
                            String token = deviceLogin.optString("t", "");
                            Logger.d("LoginInputDialog", "deviceLoginAccount=" + account);
                            Logger.d("LoginInputDialog", "name=" + loginName);
                            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token) && loginName.equals(account)) {
                                Logger.d("LoginInputDialog", "可使用deviceId自动登录");
                                request.setLocalPhoneLogin();
                                request.setDeviceId(deviceId);
                                request.setDeviceToken(token);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                // 判断是否是本地手机账户登录
                if (DensityUtil.isLocalPhoneAccount(this.activity, loginName)) {
                    // 把QT也传给后台
                    request.setLocalPhoneLogin();
                    // For a local phone account the flag is always set, and the QT is sent only
                    // when one is saved.
                    String qt = NetworkUtil.getString(this.activity, "qt_login_qt");
                    if (!TextUtils.isEmpty(qt)) {
                        request.setQt(qt);
                    }
                }

                // Logs the whole request, including what it carries.
                Logger.d("LoginInputDialog", "getLoginInfoReady=" + request.toString());
            }

            // Only the newest task may act on the result; the previous one is flagged first.
            this.cancelPreviousLogin();
            this.loginCallback = new LoginCallbackImpl(this);
            // Set when the account needs no password or the built request is password-free.
            boolean needSecurityCode = !this.passwordRequired || request.isPasswordFree();
            this.loginParams.login(this.loginCallback, request, needSecurityCode, isNeedCheckAccount);
        }
    }

    boolean handleLoginResult(LoginRequest loginRequest, JSONObject data) {
        if (data != null) {
            // A missing errno reads as -1 and falls to the default branch, which shows errmsg
            // followed by "(-1)".
            int resultCode = data.optInt("errno", -1);
            String errorMsg = data.optString("errmsg");
            Logger.d("TRACE_ACCOUNT", "error=" + resultCode + ",errmsg=" + errorMsg);
            switch (resultCode) {
                case 0:
                    // What gets saved: button logins save the sent password. Automatic logins save
                    // it only if the last account's MD5 password is usable, and store "auto"
                    // otherwise. A password-free account stores "none".
                    if (this.passwordRequired) {
                        if (this.fromRegister) {
                            this.saveLoginInfo();
                        } else {
                            AccountEntry entry = this.accountList.getLastAccount();
                            boolean md5Usable = false;
                            if (entry != null) {
                                md5Usable = entry.canUseMd5Password();
                            }

                            if (md5Usable) {
                                this.saveLoginInfo();
                            } else {
                                this.saveAutoLogin();
                            }
                        }
                    } else {
                        this.saveNoneLogin();
                    }

                    String userName = loginRequest.getName();
                    Logger.d("LoginInputDialog", "doLoginSuccess userName=" + userName);
                    // For a local-phone login, the QT from the answer and the phone account are
                    // saved, which canAutoLogin uses next time.
                    if (loginRequest.isLocalPhoneLogin()) {
                        String qt = AccountUtil.getQt();
                        if (!TextUtils.isEmpty(qt)) {
                            Logger.d("LoginInputDialog", "本地手机账号保存QT");
                            DensityUtil.saveLocalPhoneAccount(this.activity, userName);
                            NetworkUtil.putString(this.getContext(), "qt_login_qt", qt);
                        }
                    }

                    // 主要是保存登录成功的用户名
                    NetworkUtil.saveLastLoginName(this.getContext(), userName);
                    // The listener gets the full answer, including the "user" part that is removed
                    // below.
                    if (data != null) {
                        ((LoginListener) this.pageController).onLoginSuccess(data.toString(), userName);
                    }

                    // Sets the bind flag in preferences after each successful login.
                    NetworkUtil.putBoolean(this.getContext(), "gamecenter_sdk_plugin_key_excute_bind", true);
                    // Rebuilds the drop-down so the account just saved appears first.
                    this.initDropDownData();
                    if (data != null) {
                        // "user" is removed before the answer is passed to the activity callback,
                        // after the page listener has already received it.
                        data.remove("user");
                    }

                    ActivityInitInterface activityInit = (ActivityInitInterface) this.activity;
                    Logger.d("LoginInputDialog", "setFinish , data is " + data.toString());
                    activityInit.execCallback(data.toString());
                    // The activity ends once the callback is made; nothing on this form runs after
                    // success apart from the record below.
                    this.activity.finish();
                    // The name is kept in the login record only for logins started with account
                    // checking, such as the button.
                    if (this.fromRegister && userName != null) {
                        // 登录成功后，保存用户输入框历史记录
                        LoginRecordStore.getInstance(this.activity, this.gameKey).save(userName);
                    }
                    // Only success returns true; every error returns false, which lets
                    // LoginCallbackImpl fall back from an automatic login.
                    return true;
                case 2:
                    this.showTip(StringIds.pay_login_fail);
                    break;
                case 100:
                    // These three errno values show fixed text, not a StringIds entry.
                    this.showError("系统错误，请切换网络重试");
                    break;
                case 102:
                    this.showError("系统升级中, 请稍候再试");
                    break;
                case 103:
                    this.showError("系统维护中，暂停注册和修改操作");
                    break;
                case 221:
                    this.showTip(StringIds.serverret_account_disabled);
                    break;
                case 222:
                    this.showTip(StringIds.serverret_account_invalid);
                    break;
                case 1030:
                    this.showTip(StringIds.serverret_phonenum_empty);
                    break;
                case 1034:
                    this.showTip(StringIds.serverret_phone_length);
                    break;
                // For a local-phone login the saved QT is emptied, so canAutoLogin no longer
                // offers the QT path.
                case 1042:
                    if (loginRequest.isLocalPhoneLogin()) {
                        NetworkUtil.putString(this.getContext(), "qt_login_qt", "");
                        Logger.d("TRACE_ACCOUNT", "清除本地手机号过期的QT");
                    }

                    this.showTip(StringIds.pay_login_name_or_pwd_error);
                    break;
                case 5006:
                    this.showTip(StringIds.pay_login_name_can_not_be_empty);
                    break;
                case 5007:
                    // Records who got errno 5007 and when, for use outside this method.
                    this.pendingLoginName = this.getLoginName();
                    if (!TextUtils.isEmpty(this.pendingLoginName)) {
                        this.pendingLoginTime = System.currentTimeMillis();
                    }

                    this.showTip(StringIds.pay_login_name_or_pwd_error);
                    break;
                case 5008:
                    this.showTip(StringIds.pay_login_account_invalid);
                    break;
                case 5009:
                    this.showTip(StringIds.pay_login_name_or_pwd_error);
                    if (this.securityCodeMainLayout != null && this.securityCodeMainLayout.getVisibility() == VISIBLE) {
                        break;
                    }
                    break;
                case 5010:
                    this.showTip(StringIds.pay_security_code_hint_tip);
                    // The server asks for a captcha: the row appears and Done moves to the code
                    // field.
                    this.securityCodeMainLayout.setVisibility(VISIBLE);
                    this.setImeOptionsByMode(true);
                    break;
                case 5011:
                    this.showTip(StringIds.pay_security_code_error);
                    break;
                case 5012:
                    this.showTip(StringIds.pay_login_fail);
                    break;
                case 5025:
                    this.showTip(StringIds.pay_login_too_times);
                    break;
                case 5099:
                case 99101:
                case 99102:
                    this.showTip(StringIds.pay_login_fail);
                    break;
                // For a local-phone login the stored device token is cleared, so
                // canAutoLoginWithDevice no longer matches.
                case 30002:
                case 30003:
                    if(loginRequest.isLocalPhoneLogin()){
                        DensityUtil.clearDeviceToken();
                        Logger.d("TRACE_ACCOUNT", "清除本地手机号过期或无效的DeviceToken");
                    }
                    this.showTip(StringIds.serverret_login_failed);
                    break;
                case 1020400:
                    // The server's own message is preferred; the local text is used only when it
                    // is empty.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        this.showError(errorMsg);
                        break;
                    }

                    this.showTip(StringIds.serverret_autch_wronge_toomuch_times);
                    break;
                case 4010206:
                    this.showTip(StringIds.pay_login_name_or_pwd_error);
                    if (this.securityCodeMainLayout != null && this.securityCodeMainLayout.getVisibility() == VISIBLE) {
                        break;
                    }
                    break;
                case 4010207:
                    this.showTip(StringIds.pay_login_expiry);
                    break;
                // Same handling as 30002/30003: the device token is cleared for a local-phone
                // login.
                case 105000:
                case 105001:
                case 105002:
                    if(loginRequest.isLocalPhoneLogin()){
                        DensityUtil.clearDeviceToken();
                        Logger.d("TRACE_ACCOUNT", "清除本地手机号过期或无效的DeviceToken");
                    }
                    this.showTip(StringIds.serverret_login_failed);
                    break;
                // Unknown codes show the server message with the code, e.g. "busy(7)".
                default:
                    this.showError(errorMsg + "(" + resultCode + ")");
            }
        } else {
            // A null answer counts as a failed login.
            this.showTip(StringIds.pay_login_fail);
        }

        return false;
    }

    /**
     * The name goes in first because its watcher clears the password; the password is then set and
     * the flag forced true so getPassword encrypts this text.
     */
    private void setAccountAndPwd(String name, String pwd) {
        if (this.nameEdit != null && this.pwdEdit != null) {
            this.nameEdit.setText(name);
            this.pwdEdit.setText(pwd);
            this.passwordAutoFilled = true;
        }

    }

    /**
     * Sizes and places the list inside mainLayoutParent. Example with 8dp = 16px: mainInputLayout
     * 600px wide gives 568px, and an arrow at window y = 300 gives topMargin 316.
     */
    private void setDropDownLayoutVisible(boolean visible) {
        if (visible) {
            int margin = DensityUtil.dip2px(this.activity, 8.0F);
            int width = this.mainInputLayout.getWidth();
            width -= 2 * margin;
            RelativeLayout.LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
            int[] point = new int[2];
            // Window coordinates are used directly as the top margin in the parent, so the list
            // opens just under the arrow's top edge plus 8dp.
            this.dropDownArrow.getLocationInWindow(point);
            params.topMargin = point[1] + margin;
            Logger.d("LoginInputDialog", "setDropDownLayoutVisible params.topMargin=" + params.topMargin);
            params.leftMargin = 2 * margin;
            params.rightMargin = 2 * margin;
            params.addRule(CENTER_HORIZONTAL);
            this.dropDownLayout.setLayoutParams(params);
            this.dropDownLayout.setVisibility(VISIBLE);
        } else {
            this.dropDownLayout.setVisibility(GONE);
        }

    }

    /**
     * True only with a non-empty name, a device id, and stored device info whose account equals
     * the name and whose token is not empty; any exception counts as false.
     */
    private boolean canAutoLoginWithDevice(String loginName) {
        if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(DensityUtil.getDeviceId(this.activity))) {
            JSONObject deviceLogin = DensityUtil.getDeviceLoginInfo();
            if (deviceLogin != null) {
                try {
                    String account = deviceLogin.optString("a", "");
                    String deviceToken = deviceLogin.optString("t", "");
                    Logger.d("LoginInputDialog", "deviceLoginAccount=" + account);
                    Logger.d("LoginInputDialog", "name=" + loginName);
                    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(deviceToken) && loginName.equals(account)) {
                        Logger.d("TRACE_ACCOUNT", "可使用deviceId自动登录");
                        return true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Empty messages are ignored. The tip is posted to this view's queue, so it can be called from
     * any thread, and the posted task also hides the progress dialog.
     */
    private void showError(String message) {
        if (!TextUtils.isEmpty(message)) {
            this.post(new ShowErrorTask(this, message));
        }
    }

    /**
     * "Done" always goes to the last visible field.
     * When going back to false, the security code field keeps its option.
     */
    private void setImeOptionsByMode(boolean isSecurityCode) {
        if (isSecurityCode) {
            this.nameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.pwdEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.securityCodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            this.nameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.pwdEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

    }

    /**
     * A null prefix clears the filter so every account shows.
     */
    private void filterDropDown(String prefix) {
        this.dropDownAdapter.filter(prefix);
    }

    // 设置清除框，清除框显示会影响下拉更多图标显示
    private void setClearButtonVisible(boolean pwdVisible) {
        // Exactly one of the two icons shows; callers then hide the name icon again if its field
        // is empty.
        if (pwdVisible) {
            this.clearNameButton.setVisibility(GONE);
            this.clearPwdButton.setVisibility(VISIBLE);
        } else {
            this.clearNameButton.setVisibility(VISIBLE);
            this.clearPwdButton.setVisibility(GONE);
        }

    }

    /** One listener for the layout, the arrow, the clear icon, the captcha, the buttons and "forgot". */
    static class ClickHandler implements View.OnClickListener {
        /**
         * Back-reference used to read the form's views and call its methods.
         */
        private final LoginInputDialog dlg;

        ClickHandler(LoginInputDialog dlg) {
            this.dlg = dlg;
        }

        @Override
        public void onClick(View v) {
            // The arrow clears the filter so the full list shows, then flips the remembered open
            // state.
            if (v == dlg.dropDownArrow) {
                dlg.clearDropDownFilter();
                dlg.setDropDownVisible(!dlg.dropDownVisible);
                return;
            }
            // Any other click closes the list first, then acts on the view that was hit.
            dlg.setDropDownVisible(false);
            if (v == dlg.clearPwdButton) {
                dlg.pwdEdit.setText("");
            } else if (v == dlg.securityCodeContainer) {
                // The network call runs on a new thread. The key, image and emptied code field are
                // applied through post, so only the UI thread touches views, and doLogin later
                // sends the new key.
                new Thread(() -> {
                    final JSONObject answer = AccountApi.call("/captcha.json");
                    // A missing image gives an empty byte array; decodeByteArray then returns
                    // null, which clears the image view.
                    byte[] png = Base64.decode(answer.optString("image", ""), Base64.DEFAULT);
                    final Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
                    dlg.post(() -> {
                        dlg.securityCode = answer.optString("sc_key", null);
                        dlg.securityCodeImage.setImageBitmap(image);
                        dlg.securityCodeEdit.setText("");
                    });
                }).start();
            } else if (v.getId() == ViewId.SECURITY_CODE_LAYOUT_ID.ordinal()) {
                dlg.securityCodeEdit.requestFocus();
            } else if (v == dlg.registerButton) {
                dlg.onRegisterClick();
            } else if (v == dlg.loginButton) {
                // Same entry point as Enter and Done.
                dlg.startCheckedLogin();
            } else if (v == dlg.forgetPwdText) {
                Map data = new HashMap();
                data.put("find_pwd_account", dlg.getLoginName());
                // The typed name, which may be empty, is passed to the find-password page.
                dlg.pageController.changeTo(LoginPageController.FIND_PASSWORD, data, "LoginInputDialog,forget password");
            }
        }
    }

    /** Enter on the last field logs in. */
    static class KeyEventHandler implements View.OnKeyListener {
        /**
         * Back-reference to the form whose fields it checks.
         */
        private final LoginInputDialog dlg;

        KeyEventHandler(LoginInputDialog dlg) {
            this.dlg = dlg;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The last field is the code field, or the password field while the code row is
            // hidden. Only the Enter key-up there logs in, so one press sends one request, and
            // other keys pass through.
            boolean last = v == dlg.securityCodeEdit || v == dlg.pwdEdit && !dlg.isSecurityCodeVisible();
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP && last) {
                dlg.startCheckedLogin();
                return true;
            }
            return false;
        }
    }

    /**
     * Done from either field always starts a checked login; any other action is left to the
     * system.
     */
    static class EditorActionHandler implements TextView.OnEditorActionListener {
        private final LoginInputDialog dlg;

        EditorActionHandler(LoginInputDialog dlg) {
            this.dlg = dlg;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                dlg.startCheckedLogin();
                return true;
            }
            return false;
        }
    }

    /** A new name narrows the drop-down and clears the password, which then comes from the store again. */
    static class NameTextWatcher implements TextWatcher {
        private final LoginInputDialog dlg;

        NameTextWatcher(LoginInputDialog dlg) {
            this.dlg = dlg;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The adapter is null until initViews reaches it, so text set earlier skips filtering.
            if (dlg.dropDownAdapter != null) {
                dlg.filterDropDown(s.toString());
            }
            // A name change invalidates any shown password. Emptying the field fires
            // PasswordTextWatcher with empty text, which does not mark it filled, and then the
            // flags are reset here.
            dlg.pwdEdit.setText("");
            dlg.passwordAutoFilled = false;
            dlg.passwordRequired = true;
            dlg.hideInputTip();
            // Clear icon shows only for non-empty text while the field has focus.
            dlg.clearNameButton.setVisibility(s.length() > 0 && dlg.nameEdit.hasFocus() ? VISIBLE : GONE);
        }
    }

    /** Typed text is the password to send (see getPassword). */
    static class PasswordTextWatcher implements TextWatcher {
        private final LoginInputDialog dlg;

        PasswordTextWatcher(LoginInputDialog dlg) {
            this.dlg = dlg;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text marks the password as field-supplied; emptying the field does not
            // undo that, only a name change does.
            if (s.length() > 0) {
                dlg.markPasswordAutoFilled();
            }
            dlg.hideInputTip();
            dlg.clearPwdButton.setVisibility(s.length() > 0 && dlg.pwdEdit.hasFocus() ? VISIBLE : GONE);
        }
    }

    /**
     * Records focusIndex 1 on gain; both gain and loss adjust padding and icons.
     */
    static class NameFocusListener implements View.OnFocusChangeListener {
        private final LoginInputDialog dlg;

        NameFocusListener(LoginInputDialog dlg) {
            this.dlg = dlg;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                dlg.focusIndex = 1;
            }
            dlg.onNameFocusChanged(hasFocus);
        }
    }

    /**
     * Records focusIndex 2 on gain; both gain and loss adjust padding and icons.
     */
    static class PasswordFocusListener implements View.OnFocusChangeListener {
        private final LoginInputDialog dlg;

        PasswordFocusListener(LoginInputDialog dlg) {
            this.dlg = dlg;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                dlg.focusIndex = 2;
            }
            dlg.onPasswordFocusChanged(hasFocus);
        }
    }

    /**
     * Only gain is handled: it records focusIndex 3 and hides both clear icons.
     */
    static class SecurityCodeFocusListener implements View.OnFocusChangeListener {
        private final LoginInputDialog dlg;

        SecurityCodeFocusListener(LoginInputDialog dlg) {
            this.dlg = dlg;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                dlg.focusIndex = 3;
                dlg.hideClearButtons();
            }
        }
    }

    /**
     * Routes the name clear icon to clearUserName, which also brings back focus and the keyboard.
     */
    static class ClearNameClickListener implements View.OnClickListener {
        private final LoginInputDialog dlg;

        ClearNameClickListener(LoginInputDialog dlg) {
            this.dlg = dlg;
        }

        @Override
        public void onClick(View v) {
            dlg.clearUserName();
        }
    }

    /** A picked account fills the name and its stored password. */
    static class DropDownItemClickListener implements AdapterView.OnItemClickListener {
        private final LoginInputDialog dlg;

        DropDownItemClickListener(LoginInputDialog dlg) {
            this.dlg = dlg;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the filtered adapter's row, so the position matches what is shown.
            String name = dlg.dropDownAdapter.getItem(position);
            String password = dlg.accountList.getPassword(name);
            // A missing stored password becomes "", because the fill method calls length on it.
            dlg.setUserNameTextAndPwdTextByStorePwd(name, password != null ? password : "");
            dlg.setDropDownVisible(false);
        }
    }

    /**
     * Deletion from the drop-down also removes the name from storedUsers.
     */
    static class DeleteUserHandler implements DeleteUserCallback {
        private final LoginInputDialog dlg;

        DeleteUserHandler(LoginInputDialog dlg) {
            this.dlg = dlg;
        }

        @Override
        public void onDelete(String name) {
            dlg.deleteUser(true, name);
        }
    }

    /** After a deletion: the list shows the remaining accounts; the deleted name leaves the field. */
    static class UserDeletedTask implements Runnable {
        private final LoginInputDialog dlg;
        private final String name;

        UserDeletedTask(LoginInputDialog dlg, String name) {
            this.dlg = dlg;
            this.name = name;
        }

        @Override
        public void run() {
            // The field is cleared only if it still holds the deleted name, which also clears the
            // password through NameTextWatcher.
            if (name.equals(dlg.getLoginName())) {
                dlg.nameEdit.setText("");
            }
            if (dlg.accountList.hasAccounts()) {
                dlg.initDropDownData();
            } else {
                dlg.dropDownAdapter.setData(null, null);
            }
            // Reapplies the remembered state so an open list resizes to its new row count.
            dlg.setDropDownVisible(dlg.dropDownVisible);
        }
    }

    /**
     * Data comes first because initAccountViews shows or hides the arrow by the adapter's count
     * and filters it by the filled name.
     */
    static class PopulateTask implements Runnable {
        private final LoginInputDialog dlg;

        PopulateTask(LoginInputDialog dlg) {
            this.dlg = dlg;
        }

        @Override
        public void run() {
            dlg.initDropDownData();
            dlg.initAccountViews();
        }
    }

    /**
     * Runs on the UI thread through post; it sets the tip text, shows it and hides any progress
     * dialog.
     */
    static class ShowErrorTask implements Runnable {
        private final LoginInputDialog dlg;
        private final String message;

        ShowErrorTask(LoginInputDialog dlg, String message) {
            this.dlg = dlg;
            this.message = message;
        }

        @Override
        public void run() {
            dlg.inputTipText.setText(message);
            dlg.inputTipText.setVisibility(VISIBLE);
            if (dlg.loginProgress != null) {
                dlg.loginProgress.hide();
            }
        }
    }

    /** A failed automatic login (page 4) goes back to the login page, where the tip shows. */
    static class LoginCallbackImpl extends LoginTask {
        private final LoginInputDialog dlg;

        LoginCallbackImpl(LoginInputDialog dlg) {
            this.dlg = dlg;
        }

        @Override
        public void onLoginResult(LoginRequest request, JSONObject result) {
            // A cancelled task returns before touching anything, so a newer login or a reshown
            // form is not disturbed.
            if (cancelled) {
                return;
            }
            if (dlg.loginProgress != null) {
                dlg.loginProgress.hide();
            }
            // An automatic login is one that went to page 4: no account check and a required
            // password.
            boolean autoLogin = !dlg.fromRegister && dlg.passwordRequired;
            if (!dlg.handleLoginResult(request, result) && autoLogin) {
                // A failed button login stays on this form with its tip.
                dlg.pageController.changeTo(2, null, "LoginInputDialog,auto login failed");
            }
        }
    }

    static class PhoneCheckCallback implements VerifyCallback {
        private final LoginInputDialog dlg;
        private final long startMs;

        /**
         * startMs is used only to log how long verification took.
         */
        PhoneCheckCallback(LoginInputDialog dlg, long startMs) {
            this.dlg = dlg;
            this.startMs = startMs;
        }

        @Override
        public void onVerifyResult(Map result) {
            // Progress is hidden before the result is handled, because onRegisterCheckResult may
            // switch pages.
            dlg.loginProgress.hide();
            Logger.d("LoginInputDialog", "phone check took " + (System.currentTimeMillis() - startMs) + " ms");
            dlg.onRegisterCheckResult(result);
        }
    }

    /**
     * Passes verifier answers straight to onRegisterCheckResult without touching progress.
     */
    static class VerifyCallbackImpl implements VerifyCallback {
        private final LoginInputDialog dlg;

        VerifyCallbackImpl(LoginInputDialog dlg) {
            this.dlg = dlg;
        }

        @Override
        public void onVerifyResult(Map result) {
            dlg.onRegisterCheckResult(result);
        }
    }

    /** A login process that ended on the server gives the account and a token: token login; else its message. */
    static class StatusCallbackImpl implements StatusCallback {
        private final LoginInputDialog dlg;

        StatusCallbackImpl(LoginInputDialog dlg) {
            this.dlg = dlg;
        }

        @Override
        public void onStatusResult(JSONObject result) {
            // Needs errno 0 and a data object. The name fills the form with an empty password, the
            // stored login type applies, and the token goes to doLogin without account checking.
            JSONObject data = result.optJSONObject("data");
            if (result.optInt("errno", -1) == 0 && data != null) {
                dlg.setAccountAndPwd(data.optString("name"), "");
                LoginRequest.setLoginType(dlg.loginParams.loginType);
                dlg.doLogin(false, false, data.optString("token"));
            } else {
                // Any other answer shows errmsg; an empty one shows nothing.
                dlg.showError(result.optString("errmsg"));
            }
        }
    }

    /** Held as the receiver of login results, which arrive through LoginCallbackImpl. */
    static class LoginResultHandler implements LoginResultListener {
        LoginResultHandler(LoginInputDialog dlg) {
        }
    }
}
