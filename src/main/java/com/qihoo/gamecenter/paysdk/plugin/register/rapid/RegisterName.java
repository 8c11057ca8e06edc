/*
 * Builds a registration form in code and drives it through local checks, server checks and the
 * server's reply. The form has name and password rows, a show-password box, a contract box, a
 * captcha row that stays hidden until the server asks for one, and a submit button. Submitting, by
 * button or keyboard Done, runs register: it checks name, password, captcha and contract
 * agreement, then hands the values to the OperationListener with this view as the result listener.
 * The reply comes back through onRegisterResult, which maps error numbers to tips on the matching
 * row, reveals the captcha row, or reports success to the listener. Shared state links these steps
 * (verifyRequired, token, isEmail and the remembered taken name with its time), and every tip goes
 * out through the listener, so nothing is shown without one.
 */
package com.qihoo.gamecenter.paysdk.plugin.register.rapid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.config.SdkConfig;
import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.listener.LoginResultListener;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.paysdk.plugin.util.Logger;
import com.qihoo.gamecenter.paysdk.plugin.util.NetworkUtil;
import com.qihoo.gamecenter.paysdk.plugin.register.util.PasswordChecker;
import com.qihoo.gamecenter.paysdk.plugin.register.view.ConfirmDialog;
import com.qihoo.gamecenter.paysdk.plugin.register.view.CustomCheckBox;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.plugin.common.quc.QucIntfUtil;
import com.qihoo.gamecenter.plugin.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Acts as its own listener for register results and checks; the nested static classes hold a
 * reference to this view and call back into its fields and static helpers.
 */
public class RegisterName extends FrameLayout implements RegisterResultListener, RegisterCheckResultListener {

	/**
	 * Cast from the constructor's context; used for dialogs, density conversion, hiding the
	 * keyboard, network calls and starting the contract viewer.
	 */
	Activity activity;
	String sdkVer;
	private ThemeHelper themeHelper;
	
	private LinearLayout container;
	LinearLayout codeRow;
	
	View nameRow;
	EditText nameInput;
	ImageView nameClear;
	View pwdRow;
	EditText pwdInput;
	ImageView pwdClear;
	EditText codeInput;
	
	CustomCheckBox agreeBox;
	ImageView codeImage;
	private TextView hintView;
	private TextView codeHint;
	
	/**
	 * Set by checkUsername when the name matches the e-mail pattern; on success it decides which
	 * server field and which type marker go to the listener.
	 */
	boolean isEmail = false;
	/**
	 * Whether a captcha must be sent; onRegisterResult recomputes it from the captcha row's
	 * visibility on every reply.
	 */
	boolean verifyRequired = false;
	private boolean portrait = true;
	/**
	 * Token that came with the last fetched captcha image; register sends it only while
	 * verifyRequired is set.
	 */
	String token;
	
	// 记录上一个检测用户名
	String lastCheckedName = null;
	// 记录检测用户名有效时间
	long lastCheckTime = 0;
	
	/**
	 * Bound to the main looper; any message it receives only sets verifyRequired.
	 */
	Handler handler = new RegisterHandler(this);

	private LoginResultListener loginListener = new ResultCallback(this);

	private TextView.OnEditorActionListener editorListener = new EditorActionListener(this);
	
	/**
	 * Receives tips, the registration request and the success data; while it is null, register
	 * still checks input but sends nothing, and tips are dropped.
	 */
	OperationListener operationListener;
	
	/**
	 * Builds no views and leaves every field unset, so the form methods need the other
	 * constructor.
	 */
	public RegisterName(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The context must be an Activity because it is cast directly. Rows are added top to bottom:
	 * name, password, show-password and contract, the hidden captcha row, then the button.
	 */
	public RegisterName(Context context, String sdkVer, boolean isPortrait) {
		super(context);
		
		this.activity = (Activity)context;
		this.sdkVer = sdkVer;
		this.portrait = isPortrait;
		this.themeHelper = ThemeHelper.getInstance(activity);

		Logger.log("RegisterName", "current orintation is " + this.portrait);
		
		LinearLayout.LayoutParams viewParams;
		
		viewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.container = new LinearLayout(activity);
		this.container.setOrientation(LinearLayout.VERTICAL);
		this.container.setPadding(DensityUtil.dip2px(activity, 10),	0,	DensityUtil.dip2px(activity, 10),	DensityUtil.dip2px(activity, 8));
		this.addView(this.container, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		LinearLayout nameRow;
		TextView nameLabel;
		
		LinearLayout pwdRow;
		TextView pwdLabel;
		
		// Both input rows share these params: 47 dp high with a 10 dp gap below.
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 47));
		rowParams.setMargins(0, 0, 0, DensityUtil.dip2px(activity, 10));
		// Lets each input take the row width its label and clear icon leave over; the same params
		// are reused for the captcha box.
		LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		fillParams.weight = 1.0F;
		LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// 帐号层
		nameRow = new LinearLayout(activity);
		this.nameRow = nameRow;
		nameRow.setOrientation(LinearLayout.HORIZONTAL);
		themeHelper.setDrawable(nameRow, -2046820326);
		nameRow.setPadding(DensityUtil.dip2px(activity, 5), DensityUtil.dip2px(activity, 4), 0, DensityUtil.dip2px(activity, 2));
		nameRow.setGravity(Gravity.CENTER_VERTICAL);
		this.container.addView(nameRow, rowParams);
		nameLabel = new TextView(activity);
		nameLabel.setTextColor(Color.BLACK);
		nameLabel.setText(StringLookup.getString(StringIds.pay_login_user_name_tip));
		nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		nameRow.addView(nameLabel, wrapParams);
		this.nameInput = new EditText(activity);
		this.nameInput.setTextColor(Color.BLACK);
		this.nameInput.setHintTextColor(Color.LTGRAY);
		this.nameInput.setHint(StringLookup.getString(StringIds.reg_name_hint));
		this.nameInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		this.nameInput.setBackgroundColor(Color.TRANSPARENT);
		// A visible-password text field keeps the keyboard from suggesting or autocorrecting the name.
		this.nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		this.nameInput.setPadding(DensityUtil.dip2px(activity, 10), 0, 0, 0);
		this.nameInput.setSingleLine();
		InputFilter[] nameFilters = new InputFilter[1];
		// 100 characters is the longest e-mail name checkUsername accepts; plain names are cut at
		// 14 there, not by this filter.
		nameFilters[0] = new InputFilter.LengthFilter(100);
		this.nameInput.setFilters(nameFilters);
		this.nameInput.addTextChangedListener(new NameTextWatcher(this));
		nameRow.addView(this.nameInput, fillParams);
		int padding = DensityUtil.dip2px(activity, 8);
		this.nameClear = new ImageView(activity);
		themeHelper.setDrawable(this.nameClear, 67108877);
		// Hidden at first; toggleClearButtons shows one clear icon at a time as focus moves
		// between the two fields.
		this.nameClear.setVisibility(View.GONE);
		this.nameClear.setOnClickListener(new NameClearClickListener(this));
		this.nameClear.setPadding(padding, padding, padding, padding);
		LinearLayout.LayoutParams clearParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 34), DensityUtil.dip2px(activity, 34));
		nameRow.addView(this.nameClear, clearParams);

		// 密码层
		pwdRow = new LinearLayout(activity);
		this.pwdRow = pwdRow;
		pwdRow.setOrientation(LinearLayout.HORIZONTAL);
		themeHelper.setDrawable(pwdRow, -2046820326);
		pwdRow.setPadding(DensityUtil.dip2px(activity, 5), DensityUtil.dip2px(activity, 4), 0, DensityUtil.dip2px(activity, 2));
		pwdRow.setGravity(Gravity.CENTER_VERTICAL);
		this.container.addView(pwdRow, rowParams);
		pwdLabel = new TextView(activity);
		pwdLabel.setTextColor(Color.BLACK);
		pwdLabel.setText(StringLookup.getString(StringIds.pay_login_user_pwd_tip));
		pwdLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		pwdRow.addView(pwdLabel, wrapParams);
		this.pwdInput = new EditText(activity);
		this.pwdInput.setTextColor(Color.BLACK);
		this.pwdInput.setSingleLine();
		this.pwdInput.setHintTextColor(Color.LTGRAY);
		// The hint's 6 and 20 match register's password length bounds and the 20-character filter
		// below.
		this.pwdInput.setHint(String.format(StringLookup.getString(StringIds.reg_pwd_hint), new Object[] { Integer.valueOf(6),
				Integer.valueOf(20) }));
		this.pwdInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		this.pwdInput.setBackgroundColor(Color.TRANSPARENT);
		// The input is masked until the show-password box changes it.
		this.pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		this.pwdInput.setPadding(DensityUtil.dip2px(activity, 10), 0, 0, 0);
		// Done here submits only while this is the last field; updateImeOptions gives it Next once
		// a captcha is required.
		this.pwdInput.setOnEditorActionListener(this.editorListener);
		pwdRow.addView(this.pwdInput, fillParams);
		InputFilter[] pwdFilters = new InputFilter[1];
		pwdFilters[0] = new InputFilter.LengthFilter(20);
		this.pwdInput.setFilters(pwdFilters);
		this.pwdInput.addTextChangedListener(new PwdTextWatcher(this));
		this.pwdClear = new ImageView(activity);
		themeHelper.setDrawable(this.pwdClear, 67108877);
		this.pwdClear.setVisibility(View.GONE);
		this.pwdClear.setOnClickListener(new PwdClearClickListener(this));
		clearParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 34), DensityUtil.dip2px(activity, 34));
		pwdRow.addView(this.pwdClear, clearParams);
		this.pwdClear.setPadding(padding, padding, padding, padding);
		
		// 用户协议层
		RelativeLayout agreeRow = new RelativeLayout(activity);
		CustomCheckBox showPwdBox = new CustomCheckBox(activity);
		showPwdBox.setText(StringLookup.getString(StringIds.reg_show_pwd));
		showPwdBox.setInSdkVer(sdkVer);
		showPwdBox.setChecked(false, true);
		showPwdBox.setTextColor(Color.BLACK);
		showPwdBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		showPwdBox.setOnClickListener(new ShowPwdClickListener(this));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		agreeRow.addView(showPwdBox, params);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		wrapParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams fullWidthParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fullWidthParams.setMargins(0, DensityUtil.dip2px(activity, 5), 0, DensityUtil.dip2px(activity, 5));
		LinearLayout rightLayout = new LinearLayout(activity);
		rightLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.agreeBox = new CustomCheckBox(activity);
		this.agreeBox.setInSdkVer(sdkVer);
		// Agreement starts checked; unchecking it makes register stop at a confirm dialog instead
		// of sending.
		this.agreeBox.setChecked(true, true);
		this.agreeBox.setTextColor(Color.BLACK);
		this.agreeBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
		rightLayout.addView(this.agreeBox, wrapParams);
		TextView contractLink = new TextView(activity);
		contractLink.setText(StringLookup.getString(StringIds.reg_user_contract));
		// The contract opens outside this view through openContract.
		contractLink.setOnClickListener(new ContractClickListener(this));
		contractLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
		contractLink.setTextColor(Color.parseColor("#b8680c"));
		rightLayout.addView(contractLink, wrapParams);
		boolean isNetConnected = NetworkUtil.isNetworkAvailable(activity);
		if (this.hintView != null) {
			if (isNetConnected) {
				this.hintView.setTextColor(Color.parseColor("#32a124"));
			} else {
				this.hintView.setTextColor(Color.GRAY);
			}
		}
		agreeRow.addView(rightLayout, params);
		this.container.addView(agreeRow, viewParams);
		
		// 验证码层
		fullWidthParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fullWidthParams.topMargin = DensityUtil.dip2px(activity, 10.0F);
		this.codeRow = new LinearLayout(activity);
		this.codeRow.setOrientation(LinearLayout.HORIZONTAL);
		this.container.addView(this.codeRow, fullWidthParams);
		// Stays hidden until a 5010 reply; register requires a code only once verifyRequired is
		// set.
		this.codeRow.setVisibility(View.GONE);
		
		LinearLayout codeBox = new LinearLayout(activity);
		themeHelper.setDrawable(codeBox, -2046820326);
		codeBox.setPadding(DensityUtil.dip2px(activity, 5), DensityUtil.dip2px(activity, 4), DensityUtil.dip2px(activity, 5),
				DensityUtil.dip2px(activity, 2));
		this.codeRow.addView(codeBox, fillParams);
		TextView verifyTitle = new TextView(activity);
		verifyTitle.setTextColor(Color.BLACK);
		verifyTitle.setText(StringLookup.getString(StringIds.pay_security_code_tip));
		verifyTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
		codeBox.addView(verifyTitle, wrapParams);
		this.codeInput = new EditText(activity);
		this.codeInput.setTextColor(Color.BLACK);
		this.codeInput.setSingleLine();
		this.codeInput.setHint(StringLookup.getString(StringIds.pay_security_code_hint_tip));
		this.codeInput.setEllipsize(TextUtils.TruncateAt.END);
		this.codeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
		this.codeInput.setBackgroundColor(Color.TRANSPARENT);
		this.codeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		// The captcha field hides tips on focus changes and on every edit, and submits on Done
		// when it is the last field.
		this.codeInput.setOnFocusChangeListener(new VerifyFocusListener(this));
		this.codeInput.setOnEditorActionListener(this.editorListener);
		this.codeInput.addTextChangedListener(new VerifyTextWatcher(this));
		codeBox.addView(this.codeInput, fillParams);
		LinearLayout codeImageColumn = new LinearLayout(activity);
		codeImageColumn.setOrientation(LinearLayout.VERTICAL);
		// Clicking anywhere in this column, image or hint, triggers the captcha click listener.
		codeImageColumn.setGravity(Gravity.CENTER);
		this.codeRow.addView(codeImageColumn, wrapParams);
		this.codeImage = new ImageView(activity);
		themeHelper.setDrawable(this.codeImage, 67108925);
		LinearLayout.LayoutParams codeImageParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(activity, 94), DensityUtil.dip2px(activity, 34));
		codeImageColumn.setPadding(DensityUtil.dip2px(activity, 10), 0, 0, 0);
		codeImageColumn.addView(this.codeImage, codeImageParams);
		this.codeHint = new TextView(activity);
		this.codeHint.setText(StringLookup.getString(StringIds.pay_click_security_code_tip));
		this.codeHint.setGravity(Gravity.CENTER);
		this.codeHint.setTextColor(Color.LTGRAY);
		codeImageColumn.setOnClickListener(new VerifyImageClickListener(this));
		codeImageColumn.addView(this.codeHint, wrapParams);
		
		// button layer
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 47));
		buttonParams.setMargins(0, DensityUtil.dip2px(activity, 10), 0, 0);
		Button button = new Button(activity);
		button.setText(StringLookup.getString(StringIds.reg_btn));
		// Same path as the keyboard's Done: both call the static register.
		button.setOnClickListener(new RegisterClickListener(this));
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		themeHelper.setStateDrawable(button, -2046820266, -2046820265, 0);
		button.setPadding(DensityUtil.dip2px(activity, 7), DensityUtil.dip2px(activity, 13), DensityUtil.dip2px(activity, 7), DensityUtil.dip2px(activity, 13));
		this.container.addView(button, buttonParams);

		// Runs after codeInput exists because the captcha branch sets its options; verifyRequired
		// is still false here, so the password field gets Done.
		this.updateImeOptions();
		// Attached last, once both clear icons exist for toggleClearButtons to switch.
		this.nameInput.setOnFocusChangeListener(new NameFocusListener(this));
		this.pwdInput.setOnFocusChangeListener(new PwdFocusListener(this));
	}
	
	// 本地检测通过后再到服务端检测用户名
	static void checkNameAvailable(RegisterName name, String username) {
		// Local rules run first and show their own tip; only a name that passes, and is not the
		// remembered taken name, reaches the server task.
		if (name.checkUsername(username)) {
			new CheckNameTask(name, username).execute(new Void[0]);
		}
	}
	
	/**
	 * Exactly one clear icon is visible: the password's when showPwdClear is true, else the
	 * name's, whether or not the field has text.
	 */
	static void toggleClearButtons(RegisterName name, boolean showPwdClear) {
		if (showPwdClear) {
			name.nameClear.setVisibility(View.GONE);
			name.pwdClear.setVisibility(View.VISIBLE);
		} else {
			name.nameClear.setVisibility(View.VISIBLE);
			name.pwdClear.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Tips are not drawn here; the message and the row to anchor it to go to the listener as a
	 * Pair under the to_show_tips operation.
	 */
	final void showTip(String message, View view) {
		if (this.operationListener != null) {
			this.operationListener.onOperation("to_show_tips", new Pair(message,view));
		}
	}

	/**
	 * Returns true only when no rule fires. Each failing rule shows its tip on the name row and
	 * the first one wins, in this order: empty, under 2 characters, digits only, fixed prefix,
	 * then either the e-mail length limit or the plain-name length, Chinese and character rules.
	 */
	final boolean checkUsername(String username) {
		boolean validUsername = false;
		Matcher emailMatch;
		// Reset on every call so that a name no longer matching the e-mail pattern is not reported
		// as e-mail on success.
		this.isEmail = false;
		boolean invlidUsername = false;

		Logger.log("RegisterName", "to check username +++++++ " + username);

		// For 180000 ms (3 minutes) the name last reported taken skips all rules and gets the
		// taken tip. Example: reported taken at t, the same name is rejected here at t+100 s and
		// checked afresh at t+200 s.
		if (TextUtils.isEmpty(this.lastCheckedName) || !this.lastCheckedName.equals(username)
				|| System.currentTimeMillis() - this.lastCheckTime > 180000L) {
			if (TextUtils.isEmpty(username)) { // 用户名为空
				showTip(StringLookup.getString(StringIds.reg_name_empty), nameRow);
				invlidUsername = true;
			} else if (username.length() < 2) { // 用户名过短
				showTip(String.format(StringLookup.getString(StringIds.reg_name_too_short), new Object[] { Integer.valueOf(2) }), nameRow);
				invlidUsername = true;
			} else if (TextUtils.isDigitsOnly(username)) { // 用户名不能全为数字
				showTip(StringLookup.getString(StringIds.reg_name_only_digit), nameRow);
				invlidUsername = true;
			} else if (username.toUpperCase(Locale.getDefault()).startsWith("360U")) { // 用户名不能以360U开头
				showTip(StringLookup.getString(StringIds.reg_name_start_360U), nameRow);
				invlidUsername = true;
			} else {
				emailMatch = Pattern.compile("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$").matcher(username);
				if (emailMatch.matches()) { // 邮箱地址检测
					this.isEmail = true;
					if (username.length() > 100) {
						showTip(String.format(StringLookup.getString(StringIds.reg_mail_too_long), new Object[] { Integer.valueOf(100) }), nameRow);
						invlidUsername = true;
					} else {
						invlidUsername = false;
					}
				} else {
					// Plain names must be 2 to 14 characters; e-mail names may be up to 100.
					if (username.length() > 14) {   // 用户名太长
						showTip(String.format(StringLookup.getString(StringIds.reg_name_too_long), new Object[] { Integer.valueOf(14) }), nameRow);
						invlidUsername = true;
					} else if ((!this.isEmail) && PasswordChecker.containsChinese(username)) { // 账号是否包含中文
						showTip(StringLookup.getString(StringIds.reg_name_have_chinese), nameRow);
						invlidUsername = true;
					} else if ((!this.isEmail) && !Pattern.matches("[a-z0-9A-Z_]+", username)) {  // 账号含特殊字符
						showTip(StringLookup.getString(StringIds.reg_name_with_special), nameRow);
						invlidUsername = true;
					} else {
						invlidUsername = false;
					}
				}
			}
		} else {
			showTip(StringLookup.getString(StringIds.reg_account_used), nameRow);  // 帐号被占用
			invlidUsername = true;
		}

		if (!invlidUsername) {
			validUsername = true;
		}

		return validUsername;
	}

	/**
	 * Sends to_hide_tips with no payload; without a listener nothing happens.
	 */
	final void hideTip() {
		if (this.operationListener != null) {
			this.operationListener.onOperation("to_hide_tips", null);
		}
	}

	/**
	 * The last visible field gets Done and the others Next: the
	 * password field normally, the captcha field once the captcha is required.
	 */
	final void updateImeOptions() {
		if (this.verifyRequired) {
			this.nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			this.pwdInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			this.codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		} else {
			this.nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			this.pwdInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
	}
	
	/**
	 * Checks in order (name, password, captcha, agreement) and stops at the first failure,
	 * focusing that field. Only when all pass does it call onRegister, so one tap sends at most
	 * one request.
	 */
	static void register(RegisterName name) {
		boolean passwordValid = false;
		Logger.log("RegisterName", "------------ register begin ------------------ ");
		DensityUtil.hideSoftInput(name.activity);
		String username = name.nameInput.getText().toString();
		// Applies the same rules as the focus check, including the 3-minute taken-name rule, but
		// never runs the server lookup.
		if (!name.checkUsername(username)) {
			name.nameInput.requestFocus();
		} else {
			String password = name.pwdInput.getText().toString();
			Logger.log("RegisterName", "to check password");
			if (TextUtils.isEmpty(password)) { // 密码为空
				name.showTip(StringLookup.getString(StringIds.reg_pwd_empty), name.pwdRow);
			} else if (password.length() < 6) { // 密码过短
				name.showTip(String.format(StringLookup.getString(StringIds.reg_pwd_too_short), new Object[] { Integer.valueOf(6) }), name.pwdRow);
			} else if (password.length() > 20) {
				name.showTip(String.format(StringLookup.getString(StringIds.reg_pwd_too_short), new Object[] { Integer.valueOf(20) }), name.pwdRow);
			} else if (!PasswordChecker.isWeakPassword(password) && !DensityUtil.isSimplePassword(password)) {
				passwordValid = true;
			} else { // 密码强度不够
				name.showTip(StringLookup.getString(StringIds.reg_pwd_poor), name.pwdRow);
			}
			
			if (!passwordValid) {
				name.pwdInput.requestFocus();
			} else {
				Logger.log("RegisterName", "username and password check ok");
				String code = name.codeInput.getText().toString();
				// An empty code is accepted while no captcha is required; any typed code is then
				// ignored when sending.
				if (TextUtils.isEmpty(code) && name.verifyRequired) {
					name.codeInput.requestFocus();
					name.showTip(StringLookup.getString(StringIds.pay_security_code_hint_tip), name.codeRow);
				} else if (!name.agreeBox.isChecked()) { // 未同意用户协议
					// Sending waits on the user here: one button does nothing and the other
					// re-checks the box, and neither submits.
					ConfirmDialog dialog = new ConfirmDialog(name.activity, name.sdkVer);
					dialog.setMessage(StringLookup.getString(StringIds.reg_approve_contract));
					dialog.setLeftButton(StringLookup.getString(StringIds.reg_cancle), new CancelRegisterClickListener(name));
					dialog.setRightButton(StringLookup.getString(StringIds.reg_back_check), new BackToCheckClickListener(name));
					dialog.setCancelable(true);
					dialog.show();
				} else if (name.operationListener != null) {
					// Code and token go as empty strings unless a captcha is required; this view
					// is passed so the reply reaches onRegisterResult.
					name.operationListener.onRegister(username, password, !name.verifyRequired ? "" : code,
							name.verifyRequired ? name.token : "", name);
				}
			}
		}
	}
	
	static void hideClearButtons(RegisterName name) {
		name.nameClear.setVisibility(View.GONE);
		name.pwdClear.setVisibility(View.GONE);
	}
	
	/**
	 * Only the flag changes; the captcha row keeps its visibility and the IME options are not
	 * updated. Returns true so the Handler callback counts the message as handled.
	 */
	static boolean markVerifyRequired(RegisterName name) {
		name.verifyRequired = true;
		return true;
	}

	/**
	 * The row views serve as anchors for tips; the listener receives them inside the Pair.
	 */
	public final View getPasswordRow() {
		return this.pwdRow;
	}

	public final View getNameRow() {
		return nameRow;
	}

	/**
	 * Changes views, so callers must invoke it on the UI thread.
	 */
	@Override
	public final void onRegisterResult(Map responseMap) {
		ConfirmDialog confirmDialog = null;
		Logger.log("RegisterName", "++++++++++++++ register ok result = " + responseMap.toString());
		
		try {
			JSONObject json;
			JSONObject dataJson;
			int errno;
			String errMsg;
			String username;
			String qid;
			
			String loginName;
			String loginPwd;
			
			// The captcha row's visibility decides: a flag set elsewhere without showing the row
			// is cleared here.
			this.verifyRequired = this.codeRow.getVisibility() == View.VISIBLE;

			json = null;
			errno = -1;
			errMsg = null;
			
			qid = null;
			loginName = null;
			loginPwd = null;
			
			// Parsing happens only for a transport code of "0". Any other or missing code leaves
			// errno at -1, which falls to the default toast. A non-String value, bad JSON or a
			// missing errno or errmsg throws into the catch below.
			if (String.valueOf(0).equalsIgnoreCase((String)responseMap.get("http_error_code"))) {
				json = new JSONObject((String) responseMap.get("result"));
				errno = json.getInt("errno");
				errMsg = json.getString("errmsg");
			}
			
			switch (errno) {
			case 1030: // 用户名为空
				nameInput.requestFocus();
				showTip(StringLookup.getString(StringIds.reg_account_vacant), nameRow);
				break;
				
			case 1033: // 帐号类型不合法
				nameInput.requestFocus();
				showTip(StringLookup.getString(StringIds.reg_account_type), nameRow);
				break;
				
			case 1034: // 用户名长度不合法
				nameInput.requestFocus();
				showTip(StringLookup.getString(StringIds.reg_account_length), nameRow);
				break;
				
			case 1035: // 用户名不合法
				nameInput.requestFocus();
				showTip(StringLookup.getString(StringIds.reg_account_invalid), nameRow);
				break;
				
			case 1037: // 用户名重复
				// Storing the name and time makes checkUsername reject this name locally for the
				// next 3 minutes; with an empty field the name is stored but the old time stays.
				this.lastCheckedName = this.nameInput.getText().toString();
				if (!TextUtils.isEmpty(this.lastCheckedName)) {
					this.lastCheckTime = System.currentTimeMillis();
				}
				nameInput.requestFocus();
				showTip(StringLookup.getString(StringIds.reg_account_used), nameRow);
				break;

			case 1060: // 密码不合法
				// Password errors clear the field so the user has to type it again.
				pwdInput.setText("");
				pwdInput.requestFocus();
				showTip(StringLookup.getString(StringIds.reg_pwd_invalid), pwdRow);
				break;
				
			case 1070: // 密码强度不够
				pwdInput.setText("");
				pwdInput.requestFocus();
				showTip(StringLookup.getString(StringIds.reg_pwd_poor), pwdRow);
				break;
				
			case 215: // 用户名为空
				nameInput.requestFocus();
				showTip(StringLookup.getString(StringIds.reg_name_vacant), nameRow);
				break;
				
			case 225: // 用户不合法
				nameInput.requestFocus();
				showTip(StringLookup.getString(StringIds.reg_name_invalid), nameRow);
				break;
				
			case 231: // 用户名过长
				nameInput.requestFocus();
				showTip(StringLookup.getString(StringIds.reg_name_too_long), nameRow);
				break;
				
			case 232: // 邮箱格式不对
				nameInput.requestFocus();
				showTip(StringLookup.getString(StringIds.reg_mail_format), nameRow);
				break;
				
			case 213: // 用户名已存在
				nameInput.requestFocus();
				showTip(StringLookup.getString(StringIds.reg_name_used), nameRow);
				break;
				
			case 1250: // 请求来源不合法
				showTip(StringLookup.getString(StringIds.reg_req_source), nameRow);
				break;
				
			case 1251: // 加密类型不合法
				showTip(StringLookup.getString(StringIds.reg_encryption_invalid), nameRow);
				break;
				
			case 1252: // 机器标识不合法
				showTip(StringLookup.getString(StringIds.reg_mid_invalid), nameRow);
				break;
				
			case  0:  // 注册成功
				// json is non-null here because errno 0 comes only from a parsed reply; a missing
				// data object or key throws and resets the form.
				dataJson = json.getJSONObject("data");
				username = dataJson.getString("username");
				qid = dataJson.getString("qid");
				loginName = dataJson.getString("loginemail");
				loginPwd = dataJson.getString("password");
				
				if (this.operationListener != null) {
					List<String> extras = new ArrayList<String>();
					// The extras go in this order: the login name (the server's loginemail for
					// e-mail accounts, else username), the server's password, a type marker of 6
					// for e-mail or 1 otherwise, and qid.
					extras.add(this.isEmail ? loginName : username);
					extras.add(loginPwd);
					extras.add(this.isEmail ? "6" : "1");
					extras.add(qid);
					this.operationListener.onOperation("to_real_name_register",extras);
				} else {
					// Without a listener the success message appears in a non-cancelable dialog
					// instead.
					confirmDialog = new ConfirmDialog(this.activity, sdkVer);
					confirmDialog.setRightButton(StringLookup.getString(StringIds.confirm), null);
					confirmDialog.setMessage(String.format(StringLookup.getString(StringIds.reg_success), new Object[] { username }));
					confirmDialog.setCancelable(false);
					confirmDialog.show();
				}
				break;
				
			// A wrong code keeps the captcha requirement and clears the typed code; the image is
			// not refetched here.
			case 5011: // 验证码错误
				this.verifyRequired = true;
				this.codeInput.setText("");
				this.codeInput.requestFocus();
				showTip(StringLookup.getString(StringIds.reg_verify_error), this.codeRow);
				break;
				
			// Shows the captcha row and moves Done to the captcha field, so the keyboard submits
			// from there.
			case 5010: // 需要验证码
				this.verifyRequired = true;
				this.codeRow.setVisibility(View.VISIBLE);
				this.updateImeOptions();
				this.codeInput.requestFocus();
				showTip(StringLookup.getString(StringIds.reg_verify_need), this.codeRow);
				break;
				
			default:
				Logger.d("RegisterName", "" + errno + " | " + errMsg);
			    ToastUtil.show(getContext(), StringLookup.getString(StringIds.io_exception), 0, 80);
				break;
			}

		} catch (Exception e) {
			// Any failure resets the form: it clears the token and all three fields, drops focus
			// and hides the captcha row, and leaves verifyRequired as set above.
			e.printStackTrace();
			this.hideTip();
			this.token = "";
			pwdInput.setText("");
			nameInput.setText("");
			codeInput.setText("");
			nameInput.clearFocus();
			pwdInput.clearFocus();
			this.codeRow.setVisibility(View.GONE);
			ToastUtil.show(getContext(), StringLookup.getString(StringIds.io_exception), 0, 80);
		} 
		
		// confirmDialog is non-null only on success when there is no operation listener.
		if (confirmDialog != null) {
			confirmDialog.setCancelable(false);
			confirmDialog.show();
		}
	}
	
	/**
	 * Null or empty accounts are ignored; a real one fills the name field, which also runs its
	 * text watcher.
	 */
	public void setAccount(String account) {
		if (!TextUtils.isEmpty(account)) {
			this.nameInput.setText(account);
		}
	}
	
	/**
	 * Must be set before the user submits, since sending and every tip go through it.
	 */
	public void setOperationListener(OperationListener listener) {
		operationListener = listener;
	}

	/** A passport (account server) request with these name, value pairs: its JSON answer, or null. */
	static JSONObject passport(Context context, String... args) {
		// Arguments must come in name, value pairs; an odd count reads past the array end. A
		// repeated name keeps its last value.
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < args.length; i += 2) {
			map.put(args[i], args[i + 1]);
		}
		// Network, HTTP and JSON failures all yield null, so callers see a single failure value.
		// The call blocks on the network, and both callers run it off the UI thread.
		try {
			return new JSONObject(HttpServerAgentImpl.getInstance(context).doGetHttpRespIgnoreLocal(
					QucIntfUtil.getPassortUrl(map, SdkConfig.getPassportConfig(context)), false));
		} catch (Exception e) {
			return null;
		}
	}

	/** Shows the user contract (both registration pages). */
	static void openContract(Activity activity) {
		// If no installed app can view the URL, startActivity throws ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SdkConfig.CONTRACT_URL)));
	}

	/** A message to this handler marks the captcha as required. */
	static class RegisterHandler extends Handler {
		RegisterHandler(final RegisterName name) {
			// The callback returns true, so the Handler's own handleMessage is never reached.
			super(Looper.getMainLooper(), msg -> markVerifyRequired(name));
		}
	}

	static class ResultCallback implements LoginResultListener {
		ResultCallback(RegisterName name) {
		}
	}

	/** The keyboard's Done submits the form. */
	static class EditorActionListener implements TextView.OnEditorActionListener {
		final RegisterName name;

		EditorActionListener(RegisterName name) {
			this.name = name;
		}

		/**
		 * Returns false for any other action, so the keyboard's default, such as moving focus on
		 * Next, still happens.
		 */
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId != EditorInfo.IME_ACTION_DONE) {
				return false;
			}
			register(name);
			return true;
		}
	}

	/** Typing hides the tip; subclasses show their clear icon while the field has text. */
	static class Watcher implements TextWatcher {
		final RegisterName name;
		final View icon;

		Watcher(RegisterName name, View icon) {
			this.name = name;
			this.icon = icon;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/**
		 * Shows the icon for any non-empty text and hides it when the text is cleared; with a null
		 * icon only the tip is hidden.
		 */
		public void afterTextChanged(Editable s) {
			if (icon != null) {
				icon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
			name.hideTip();
		}
	}

	static class NameTextWatcher extends Watcher {
		NameTextWatcher(RegisterName name) {
			super(name, name.nameClear);
		}
	}

	static class PwdTextWatcher extends Watcher {
		PwdTextWatcher(RegisterName name) {
			super(name, name.pwdClear);
		}
	}

	/**
	 * The captcha field has no clear icon, so edits only hide the tip.
	 */
	static class VerifyTextWatcher extends Watcher {
		VerifyTextWatcher(RegisterName name) {
			super(name, null);
		}
	}

	static class NameClearClickListener implements View.OnClickListener {
		final RegisterName name;

		NameClearClickListener(RegisterName name) {
			this.name = name;
		}

		public void onClick(View v) {
			// Emptying the text runs the name watcher as any edit does.
			name.nameInput.setText("");
		}
	}

	static class PwdClearClickListener implements View.OnClickListener {
		final RegisterName name;

		PwdClearClickListener(RegisterName name) {
			this.name = name;
		}

		public void onClick(View v) {
			name.pwdInput.setText("");
		}
	}

	/** Focus shows the name's clear icon; leaving the field checks the name, then asks the server. */
	static class NameFocusListener implements View.OnFocusChangeListener {
		final RegisterName name;

		NameFocusListener(RegisterName name) {
			this.name = name;
		}

		/**
		 * Gaining focus swaps in the name's clear icon; losing it runs checkNameAvailable on the
		 * current text.
		 */
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				toggleClearButtons(name, false);
			} else {
				checkNameAvailable(name, name.nameInput.getText().toString());
			}
		}
	}

	static class PwdFocusListener implements View.OnFocusChangeListener {
		final RegisterName name;

		PwdFocusListener(RegisterName name) {
			this.name = name;
		}

		/**
		 * Losing focus changes nothing; the name listener swaps the icons back when the name field
		 * regains focus.
		 */
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				toggleClearButtons(name, true);
			}
		}
	}

	static class VerifyFocusListener implements View.OnFocusChangeListener {
		final RegisterName name;

		VerifyFocusListener(RegisterName name) {
			this.name = name;
		}

		/**
		 * Hides the tip on both gaining and losing focus.
		 */
		public void onFocusChange(View v, boolean hasFocus) {
			name.hideTip();
		}
	}

	/** The box (already turned over) shows or masks the password. */
	static class ShowPwdClickListener implements View.OnClickListener {
		final RegisterName name;

		ShowPwdClickListener(RegisterName name) {
			this.name = name;
		}

		public void onClick(View v) {
			// Checked shows the text as a visible password; unchecked masks it.
			name.pwdInput.setInputType(((CustomCheckBox) v).isChecked()
					? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
					: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// Moves the cursor back to the end of the text after the input type change.
			name.pwdInput.setSelection(name.pwdInput.length());
		}
	}

	static class ContractClickListener implements View.OnClickListener {
		final RegisterName name;

		ContractClickListener(RegisterName name) {
			this.name = name;
		}

		public void onClick(View v) {
			openContract(name.activity);
		}
	}

	static class RegisterClickListener implements View.OnClickListener {
		final RegisterName name;

		RegisterClickListener(RegisterName name) {
			this.name = name;
		}

		public void onClick(View v) {
			register(name);
		}
	}

	/** Fetches a new captcha image and its token (sent back as sc with the typed code). */
	static class VerifyImageClickListener implements View.OnClickListener {
		final RegisterName name;

		VerifyImageClickListener(RegisterName name) {
			this.name = name;
		}

		/**
		 * Each click starts its own thread. Image and token are set together on the UI thread, so
		 * the shown image always pairs with the stored token, whichever reply finishes last.
		 */
		public void onClick(View v) {
			new Thread() {
				public void run() {
					JSONObject answer = passport(name.activity, "method", "CommonAccount.getCaptcha");
					// Replies without a data object are dropped silently, and the old image and
					// token stay.
					if (answer != null && answer.optJSONObject("data") != null) {
						JSONObject data = answer.optJSONObject("data");
						byte[] png = Base64.decode(data.optString("img"), Base64.DEFAULT);
						// decodeByteArray returns null for bytes it cannot decode, which clears
						// the image while the new token is still stored.
						final Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
						final String token = data.optString("sc");
						name.activity.runOnUiThread(new Runnable() {
							public void run() {
								name.token = token;
								name.codeImage.setImageBitmap(image);
							}
						});
					}
				}
			}.start();
		}
	}

	/** Asks the server whether the name is taken (1037); a taken name is remembered for 3 minutes. */
	static class CheckNameTask extends AsyncTask<Void, Void, Integer> {
		final RegisterName name;
		final String username;

		CheckNameTask(RegisterName name, String username) {
			this.name = name;
			this.username = username;
		}

		protected Integer doInBackground(Void... params) {
			JSONObject answer = passport(name.activity, "method", "CommonAccount.checkAccount", "account", username);
			// -1 covers both no answer and no errno; only 1037 is acted on.
			return answer == null ? -1 : answer.optInt("errno", -1);
		}

		/**
		 * Runs on the UI thread; any code other than 1037 leaves the current tip and the
		 * remembered name unchanged.
		 */
		protected void onPostExecute(Integer errno) {
			if (errno == 1037) {
				name.lastCheckedName = username;
				name.lastCheckTime = System.currentTimeMillis();
				name.showTip(StringLookup.getString(StringIds.reg_account_used), name.nameRow);
			}
		}
	}

	/** Cancels this registration: the dialog closes and nothing is sent. */
	static class CancelRegisterClickListener implements View.OnClickListener {
		CancelRegisterClickListener(RegisterName name) {
		}

		public void onClick(View v) {
		}
	}

	/** Back to the form with the contract box checked. */
	static class BackToCheckClickListener implements View.OnClickListener {
		final RegisterName name;

		BackToCheckClickListener(RegisterName name) {
			this.name = name;
		}

		/**
		 * Only re-checks the box; the user must submit again.
		 */
		public void onClick(View v) {
			name.agreeBox.setChecked(true, false);
		}
	}
}
