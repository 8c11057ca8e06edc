/*
 * Builds a scrollable page for setting a new password with an SMS code: a code row with a resend
 * button, a password row, and a submit button, each stacked under the one before by BELOW rules
 * keyed on ViewId ordinals. show() reads phoneNumber and loginAccount from a map, starts the
 * resend countdown and clears both inputs; hide() undoes the visible state. One shared
 * ResetPwdClickListener sends submit presses to submit(), which validates and starts ResetPwdTask,
 * and sends the resend press to a restarted countdown plus a resend call. setManualLoginProgress
 * must be called before any submit, because submit and the task show and hide that progress
 * without a null check.
 */
package com.qihoo.gamecenter.paysdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.register.util.PasswordChecker;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.paysdk.plugin.res.ViewFactory;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.paysdk.plugin.util.Logger;

import java.util.Map;
import android.os.AsyncTask;
import com.qihoo.gamecenter.paysdk.plugin.api.AccountApi;
import com.qihoo.gamecenter.paysdk.plugin.util.PasswordEncryptor;
import java.util.HashMap;
import org.json.JSONObject;

public class ResetPwdWithoutSmsCode extends RelativeLayout {

	/**
	 * Upper bound on password length, used by the password box's input filter and by submit()'s
	 * too-long check and its message.
	 */
	private static final int MAX_PWD_LEN = 20;

	// 倒计时组件
	Button refetchButton;

	ImageView bannerImage;

	/**
	 * Handler on the main thread that runs each one-second countdown step; startCountdown empties
	 * its queue before a new run, so only one chain of steps is active.
	 */
	private Handler handler = new Handler();

	/**
	 * Keeps the arguments and builds the whole view tree at once. clickListener, handler and
	 * countdown are already set here, because field initializers run right after super(activity)
	 * and before this body.
	 */
	public ResetPwdWithoutSmsCode(Activity activity, String userName, Intent intent, ResultCallback callback) {
		super(activity);

		this.activity = activity;
		this.userName = userName;
		this.intent = intent;
		this.callback = callback;

		theme = ThemeHelper.getInstance(this.activity);

		ViewFactory.getInstance();

		ViewFactory.applyBackground(this.activity, this);

		// 在整个页面添加一个ScrollView
		ScrollView scrollView = new ScrollView(this.activity);

		// 设置滚动框的布局参数
		LayoutParams sclv_params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		scrollView.setLayoutParams(sclv_params);

		// 添加滚动框
		addView(scrollView);

		// 添加总体布局
		contentLayout = new RelativeLayout(activity);

		// Every row is a direct child of contentLayout, so all the BELOW rules, and the ABOVE rule
		// in showError, resolve against ids of its children.
		contentLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		scrollView.addView(contentLayout);

		// 添加标题
		ViewFactory.getInstance();

		View titleView = ViewFactory.createTitleView(activity,
				ViewId.RESET_PWD_TITLE_ID.ordinal(), 181, 67108874);

		contentLayout.addView(titleView);

		// 添加短信已发送提示
		ViewFactory.getInstance();

		TextView smsSendedLabel = ViewFactory.createLabel(activity,
				ViewId.RESET_PWD_SMS_SENDED_ID.ordinal(),
				StringIds.reset_pwd_sms_send);

		LayoutParams smsSendedLabelParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Each row sits below the previous one by id, so the ids given with setId must stay in
		// step with these rules or rows will overlap.
		smsSendedLabelParams.addRule(RelativeLayout.BELOW,
				ViewId.RESET_PWD_TITLE_ID.ordinal());

		smsSendedLabel.setLayoutParams(smsSendedLabelParams);

		contentLayout.addView(smsSendedLabel);

		// 添加验证码输入
		LayoutParams smsCodeInputParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 47));

		smsCodeInputParams.addRule(RelativeLayout.BELOW,
				ViewId.RESET_PWD_SMS_SENDED_ID.ordinal());

		smsCodeInputParams.topMargin = DensityUtil.dip2px(activity, 14);

		LinearLayout smsCodeInputMain = new LinearLayout(activity);

		smsCodeInputMain.setLayoutParams(smsCodeInputParams);

		// This id anchors the password row below it, and errors about the code, which showError
		// places above it.
		smsCodeInputMain
				.setId(ViewId.RESET_PWD_SMSCODE_INPUT_ID.ordinal());

		smsCodeInputMain.setGravity(Gravity.CENTER_VERTICAL);

		smsCodeInputMain.setOrientation(LinearLayout.HORIZONTAL);

		// 添加验证码输入框
		LinearLayout.LayoutParams smsCodeInputBoxContainerParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Weight 1 lets the box container take the width left over after the fixed 80dip resend
		// button.
		smsCodeInputBoxContainerParams.weight = 1;

		smsCodeInputBoxContainerParams.rightMargin = DensityUtil.dip2px(
				activity, 8);

		LinearLayout smsCodeInputBoxContainer = new LinearLayout(
				activity);

		smsCodeInputBoxContainer
				.setLayoutParams(smsCodeInputBoxContainerParams);

		LinearLayout.LayoutParams smsCodeInputBoxParams = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);

		smsCodeInputBoxParams.weight = 1f;

		smsCodeInputBoxContainer
				.setOrientation(LinearLayout.HORIZONTAL);

		theme.applyResource(smsCodeInputBoxContainer, -2046820326);

		smsCodeInputBoxContainer.setPadding(
				DensityUtil.dip2px(activity, 5), 0,
				DensityUtil.dip2px(activity, 8), 0);

		smsCodeInputBoxContainer
				.setGravity(Gravity.CENTER_VERTICAL);

		// Also kept in the smsCodeInput field, which show(), submit() and ResetPwdTask read.
		EditText smsCodeInputBox = smsCodeInput = new EditText(activity);

		smsCodeInputBox.setTextColor(Color.BLACK);

		smsCodeInputBox.setSingleLine(true);

		smsCodeInputBox.setHintTextColor(Color.LTGRAY);

		smsCodeInputBox
				.setHint(StringLookup
						.getString(StringIds.reset_pwd_sms_code_input_hint));

		smsCodeInputBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		smsCodeInputBox.setBackgroundColor(Color.TRANSPARENT);

		smsCodeInputBox.setInputType(InputType.TYPE_CLASS_NUMBER);

		smsCodeInputBox
				.setPadding(DensityUtil.dip2px(this.activity, 10), 0, 0, 0);

		smsCodeInputBox.setImeOptions(EditorInfo.IME_ACTION_NEXT);

		// Marks the box's container selected while the box has focus, so the container's drawn
		// state follows the focus.
		smsCodeInputBox.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					smsCodeInputBoxContainer
							.setSelected(true);
				} else {
					smsCodeInputBoxContainer
							.setSelected(false);
				}
			}
		});

		smsCodeInputBoxContainer.addView(smsCodeInputBox,
				smsCodeInputBoxParams);

		ImageView smsCodeClearIcon = new ImageView(activity);

		theme.applyResource(smsCodeClearIcon, 67108877);

		// Starts hidden; the watcher below shows the icon once the box has text.
		smsCodeClearIcon.setVisibility(GONE);

		smsCodeClearIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				smsCodeInput.setText("");
			}
		});

		LinearLayout.LayoutParams smsCodeClearIconParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(activity, 20), DensityUtil
				.dip2px(activity, 20));

		smsCodeInputBoxContainer.addView(smsCodeClearIcon,
				smsCodeClearIconParams);

		smsCodeInputBox
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s,
												  int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {

						// Runs after every change, including setText("") from show() and from the
						// clear icon, so the icon is visible only while the box holds text.
						if (s.length() > 0) {
							smsCodeClearIcon
									.setVisibility(VISIBLE);
						} else {
							smsCodeClearIcon
									.setVisibility(GONE);
						}
					}
				});

		smsCodeInputMain.addView(smsCodeInputBoxContainer);

		// 添加重新获取验证码按钮
		LinearLayout.LayoutParams refetchButtonParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(activity, 80),
				LayoutParams.MATCH_PARENT);

		refetchButton = new Button(activity);

		refetchButton.setLayoutParams(refetchButtonParams);

		refetchButton.setGravity(Gravity.CENTER);

		refetchButton.setTextColor(Color.parseColor("#BBB7B3"));

		refetchButton.setText(StringLookup
				.getString(StringIds.reset_pwd_refetch_btn_txt));

		// Shared with submitButton; ResetPwdClickListener tells the two apart by identity with
		// submitButton.
		refetchButton
				.setOnClickListener(clickListener);

		refetchButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);

		// The later call wins, so the resend text is drawn at 12dip.
		refetchButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

		theme.applyButtonStates(refetchButton,
				-2080374777,
				-2080374776,
				-2080374778);

		smsCodeInputMain.addView(refetchButton);

		contentLayout.addView(smsCodeInputMain);

		// 添加新密码 TextView
		LayoutParams newPwdInputParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 47));

		newPwdInputParams.addRule(RelativeLayout.BELOW,
				ViewId.RESET_PWD_SMSCODE_INPUT_ID.ordinal());

		newPwdInputParams.topMargin = DensityUtil.dip2px(activity, 14);

		LinearLayout newPwdInputMain = new LinearLayout(activity);

		newPwdInputMain.setLayoutParams(newPwdInputParams);

		// This id anchors the submit button below it and is the anchor submit() passes for
		// password errors.
		newPwdInputMain.setId(ViewId.RESET_PWD_NEW_PWD_ID
				.ordinal());

		newPwdInputMain.setGravity(Gravity.CENTER_VERTICAL);

		newPwdInputMain.setOrientation(LinearLayout.HORIZONTAL);

		// 添加新密码输入框
		LinearLayout.LayoutParams newPwdInputBoxContainerParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		newPwdInputBoxContainerParams.weight = 1;

		LinearLayout newPwdInputBoxContainer = new LinearLayout(
				activity);

		newPwdInputBoxContainer
				.setLayoutParams(newPwdInputBoxContainerParams);

		LinearLayout.LayoutParams newPwdInputBoxParams = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);

		newPwdInputBoxParams.weight = 1f;

		LinearLayout.LayoutParams newPwdInputBoxFixLabelParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		newPwdInputBoxContainer
				.setOrientation(LinearLayout.HORIZONTAL);

		theme.applyResource(newPwdInputBoxContainer, -2046820326);

		newPwdInputBoxContainer.setPadding(
				DensityUtil.dip2px(activity, 5), 0,
				DensityUtil.dip2px(activity, 8), 0);

		newPwdInputBoxContainer
				.setGravity(Gravity.CENTER_VERTICAL);

		TextView newPwdInputBoxFixLabel = new TextView(activity);

		newPwdInputBoxFixLabel.setTextColor(Color.BLACK);

		newPwdInputBoxFixLabel
				.setText(StringLookup
						.getString(StringIds.reset_pwd_newpwd_txt));

		newPwdInputBoxFixLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				16);

		newPwdInputBoxContainer.addView(newPwdInputBoxFixLabel,
				newPwdInputBoxFixLabelParams);

		// Also kept in the newPasswordInput field, which show(), submit() and ResetPwdTask read.
		EditText newPwdInputBox = newPasswordInput = new EditText(
				activity);

		newPwdInputBox.setTextColor(Color.BLACK);

		newPwdInputBox.setSingleLine(true);

		newPwdInputBox.setHintTextColor(Color.LTGRAY);

		newPwdInputBox
				.setHint(StringLookup
						.getString(StringIds.reset_pwd_newpwd_hint));

		newPwdInputBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		newPwdInputBox.setBackgroundColor(Color.TRANSPARENT);

		newPwdInputBox.setInputType(InputType.TYPE_CLASS_TEXT);

		newPwdInputBox.setPadding(DensityUtil.dip2px(this.activity, 10), 0,
				0, 0);

		newPwdInputBox
				.setImeOptions(EditorInfo.IME_ACTION_DONE);

		// Stops the box from ever holding more than MAX_PWD_LEN characters, whether typed or
		// pasted.
		InputFilter[] newPwdFilter = { new InputFilter.LengthFilter(
				MAX_PWD_LEN) };

		newPwdInputBox.setFilters(newPwdFilter);

		newPwdInputBox
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					// DONE触发此方法
					@Override
					public boolean onEditorAction(TextView v,
												  int actionId, KeyEvent event) {

						// DONE on the password box acts like a tap on submit. Both branches return
						// false, so the keyboard's own DONE handling still runs afterwards.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if (submitButton != null) {
								submitButton
										.performClick();
								return false;
							}
						}

						return false;
					}
				});

		newPwdInputBoxContainer.addView(newPwdInputBox,
				newPwdInputBoxParams);

		newPasswordInput
				.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v,
											  boolean hasFocus) {

						if (hasFocus) {
							newPwdInputBoxContainer
									.setSelected(true);
						} else {
							newPwdInputBoxContainer
									.setSelected(false);
						}

					}
				});

		ImageView newPwdInputBoxClearIcon = new ImageView(activity);

		theme.applyResource(newPwdInputBoxClearIcon, 67108877);

		newPwdInputBoxClearIcon.setVisibility(GONE);

		newPwdInputBoxClearIcon
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						newPasswordInput.setText("");
					}
				});

		LinearLayout.LayoutParams newPwdInputBoxClearIconParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(activity, 20), DensityUtil.dip2px(
				activity, 20));

		newPwdInputBoxContainer.addView(newPwdInputBoxClearIcon,
				newPwdInputBoxClearIconParams);

		newPasswordInput
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s,
												  int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {

						if (s.length() > 0) {
							newPwdInputBoxClearIcon
									.setVisibility(VISIBLE);
						} else {
							newPwdInputBoxClearIcon
									.setVisibility(GONE);
						}
					}
				});

		newPwdInputMain.addView(newPwdInputBoxContainer);

		contentLayout.addView(newPwdInputMain);

		// 添加启动游戏按钮
		ViewFactory.getInstance();

		// The factory gets the shared clickListener. The cast below expects the factory to give
		// the button RelativeLayout params.
		submitButton = ViewFactory.createButton(this.activity,
				clickListener, ViewId.RESET_PWD_START_GAME_ID
						.ordinal(), StringIds.reset_pwd_btn_txt);

		LayoutParams startBtnParams = (LayoutParams) submitButton.getLayoutParams();

		startBtnParams.addRule(RelativeLayout.BELOW,
				ViewId.RESET_PWD_NEW_PWD_ID.ordinal());

		// Margins of 15dip above and below keep the button apart from the password row and from
		// the bottom of the scroll content.
		startBtnParams.topMargin = DensityUtil.dip2px(activity, 15);

		startBtnParams.bottomMargin = DensityUtil.dip2px(activity, 15);

		submitButton.setLayoutParams(startBtnParams);

		contentLayout.addView(submitButton);
	}

	// 重新获取验证码和提交按钮共用的点击监听器
	private OnClickListener clickListener = new ResetPwdClickListener(this);

	// Activity 上下文
	Activity activity;
	private RelativeLayout contentLayout;
	EditText smsCodeInput;
	EditText newPasswordInput;
	Button submitButton;
	private String userName;
	Intent intent;
	ResultCallback callback;
	String phoneNumber;
	private ThemeHelper theme;
	/**
	 * Seconds left on the resend button; refreshCountdown shows the value, then lowers it by one.
	 */
	private int countdown = 120;
	/**
	 * Null when no error is shown. This decides whether showError builds a new label or only
	 * changes the text of the current one.
	 */
	private View errorView;// 用于标记错误View
	/**
	 * Set through setManualLoginProgress; submit() and ResetPwdTask call it directly, so it must
	 * be set before the first submit.
	 */
	ManualLoginProgress loginProgress;
	/**
	 * Account from show()'s map, sent by both the resend call and the reset request.
	 */
	String loginAccount;

	// 将服务端返回的错误码转换为提示文字，未知错误码返回原提示
	static String getServerErrorMessage(int code, String message) {
		// For example, code 1351 yields the wrong-code string whatever message was passed, while
		// an unlisted code such as 5 returns message unchanged, which is "" when the server sent
		// no errmsg.
		switch (code) {
			case 1030:
				message = StringLookup.getString(StringIds.serverret_account_empty);
				break;
			case 1034:
				message = StringLookup.getString(StringIds.serverret_account_length);
				break;
			case 1036:
				message = StringLookup.getString(StringIds.serverret_account_not_exist);
				break;
			case 1090:
				message = StringLookup.getString(StringIds.serverret_resetpwd_toomuch_times);
				break;
			case 1350:
				message = StringLookup.getString(StringIds.serverret_smscode_empty);
				break;
			case 1351:
				message = StringLookup.getString(StringIds.serverret_smscode_wrong);
				break;
			case 1353:
				message = StringLookup.getString(StringIds.serverret_smscode_wrong_toomuch_times);
				break;
			default:
				break;
		}
		return message;
	}

	/**
	 * A lefCount of zero or less reaches refreshCountdown's first branch, so the button is enabled
	 * again at once.
	 */
	private void startCountdown(int lefCount) {
		if (refetchButton != null) {
			// a countdown still running from an earlier show stops here
			handler.removeCallbacksAndMessages(null);
			refetchButton.setEnabled(false);

			countdown = lefCount;

			refreshCountdown();
		}
	}

	/**
	 * Shows err above the child whose id is arg. Only the first call after hideError builds and
	 * places the label. While errorView exists, later calls just replace its text and leave it
	 * where it was first placed, so arg is then not used.
	 */
	final void showError(String err, int arg) {
		if (errorView != null) {
			TextView errorLabel = (TextView) errorView
					.findViewById(10001);

			errorLabel.setText(err);

		} else {
			RelativeLayout container = new RelativeLayout(activity);

			LayoutParams errorContainerParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			errorContainerParams.addRule(RelativeLayout.ABOVE,
					arg);

			// A -14dip bottom margin pulls the label down into the 14dip top margin of the anchor
			// row, so it sits in the gap above that row.
			errorContainerParams.bottomMargin = DensityUtil.dip2px(
					mContext, -14);

			contentLayout
					.addView(container, errorContainerParams);

			TextView errorLabel = new TextView(activity);

			// This id lets the reuse branch above find the label inside errorView.
			errorLabel.setId(10001);

			errorLabel.setText(err);

			errorLabel.setTextColor(Color.parseColor("#e46052"));

			theme.applyResource(errorLabel, -2080374701);

			errorLabel.setPadding(4, 0, 4, 0);

			errorLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

			container.addView(errorLabel, new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));

			// 先隐藏，布局完成后再由 ErrorTipRunnable 处理
			errorLabel.setVisibility(View.INVISIBLE);

			errorLabel.post(new ErrorTipRunnable(this, errorLabel));

			errorView = container;
		}
	}

	final void hideError() {
		// Removing the container lets the next showError build a fresh label at its own anchor.
		if (errorView != null) {
			contentLayout.removeView(errorView);

			errorView = null;
		}
	}

	/**
	 * Each step either ends the countdown or shows the value and schedules the next step. Starting
	 * at 3, it shows "3s", then "2s", then "1s" one second apart, and a second later finds 0,
	 * enables the button and restores its text, so a run from 120 lasts 120 seconds.
	 */
	final void refreshCountdown() {
		if (countdown <= 0) {
			refetchButton.setEnabled(true);

			refetchButton.setText(StringLookup
					.getString(StringIds.reset_pwd_refetch_btn_txt));

		} else {
			String format = StringLookup
					.getString(StringIds.reg_wait_sms_refetch_btn_txt);

			// The post-decrement shows the current value first and lowers it afterwards.
			String countdownText =  format + "\n("
					+ Integer.toString(countdown--) + "s)";

			refetchButton.setText(countdownText);

			handler.postDelayed(new CountdownRunnable(this), 1000);
		}
	}

	// 校验输入后提交新密码
	static void submit(ResetPwdWithoutSmsCode view) {
		// Checks run in order and stop at the first failure: an empty code is reported above the
		// code row, and an empty password above the password row.
		if (TextUtils.isEmpty(view.smsCodeInput.getText().toString())) {
			view.showError(StringLookup.getString(StringIds.serverret_smscode_empty),
					ViewId.RESET_PWD_SMSCODE_INPUT_ID.ordinal());
		} else if (TextUtils.isEmpty(view.newPasswordInput.getText().toString())) {
			view.showError("\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801", ViewId.RESET_PWD_NEW_PWD_ID.ordinal());
		} else if (view.phoneNumber != null) {
			String newPwd = view.newPasswordInput.getText().toString();
			if (!TextUtils.isEmpty(newPwd)) {
				// Length must be from 6 to MAX_PWD_LEN; a password inside that range is also
				// rejected if PasswordChecker finds it weak.
				if (newPwd.length() < 6) {
					view.showError(String.format(StringLookup.getString(StringIds.reg_pwd_too_short), Integer.valueOf(6)),
							ViewId.RESET_PWD_NEW_PWD_ID.ordinal());
					return;
				}
				if (newPwd.length() > MAX_PWD_LEN) {
					view.showError(String.format(StringLookup.getString(StringIds.reg_pwd_too_long), Integer.valueOf(MAX_PWD_LEN)),
							ViewId.RESET_PWD_NEW_PWD_ID.ordinal());
					return;
				}
				if (PasswordChecker.isWeak(newPwd)) {
					view.showError(StringLookup.getString(StringIds.reg_pwd_poor), ViewId.RESET_PWD_NEW_PWD_ID.ordinal());
					return;
				}
			}
			// Hides the keyboard and shows the progress before the request starts; ResetPwdTask's
			// onPostExecute hides the progress again.
			DensityUtil.hideSoftInput(view.activity);
			view.loginProgress.show("\u6b63\u5728\u8bbe\u7f6e\u65b0\u5bc6\u7801...");
			Logger.log("TRACE_ACCOUNT",
					"\u8f93\u5165\u6821\u9a8c\u7801\uff0c\u627e\u56de\u5bc6\u7801\u5f00\u59cb");
			new ResetPwdTask(view).execute(new Void[0]);
		}
	}

	static void restartCountdown(ResetPwdWithoutSmsCode view) {
		// A resend always restarts the full 120-second wait, unlike show(), which may start lower.
		view.startCountdown(120);
	}

	/**
	 * The countdown is not stopped here; the next show() clears it through startCountdown.
	 */
	public final void hide() {
		setVisibility(GONE);
		// 隐藏正在登陆界面
		if (loginProgress != null) {
			loginProgress.hide();
		}
		// 隐藏有可能存在的error view
		hideError();
	}

	/**
	 * Reads "phone_number", "login_account" and "sms_wait_cost" from the map; the first two are
	 * stored for the request, and the last sets where the countdown starts.
	 */
	public final void show(Map map) {
		setVisibility(VISIBLE);

		phoneNumber = (String) map.get("phone_number");

		String cost = (String) map.get("sms_wait_cost");
		loginAccount = (String) map.get("login_account");

		int lefCount = 120;

		if (!TextUtils.isEmpty(cost)) {
			// 如果返回了已等待的秒数，则从剩余秒数开始倒计时
			int eclipe = Integer.parseInt(cost);

			if (eclipe > 0) {
				// For example, cost "30" starts at 90; "0" or a negative value keeps 120; "150"
				// gives -30, which re-enables the button at once.
				lefCount = 120 - eclipe;
			}
		}

		startCountdown(lefCount);

		// Clearing both boxes also hides their clear icons through the text watchers.
		newPasswordInput.setText("");
		smsCodeInput.setText("");

		smsCodeInput.requestFocus();
	}

	public void setManualLoginProgress(
			ManualLoginProgress progress) {
		loginProgress = progress;
		
	}

	/** The page controller, which this page tells of the login after a reset. */
	public interface ResultCallback extends LoginCallback {
	}

	/** Resend restarts the wait and has the code sent again; submit checks and sends the input. */
	static class ResetPwdClickListener implements OnClickListener {
		private final ResetPwdWithoutSmsCode view;

		ResetPwdClickListener(ResetPwdWithoutSmsCode view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			// Only submitButton is checked; any other view with this listener, which here is the
			// resend button, takes the resend path.
			if (v == view.submitButton) {
				submit(view);
				return;
			}
			// The countdown restarts before the call, so the button is disabled again right away.
			restartCountdown(view);
			final String account = view.loginAccount;
			// The account is copied into a local at click time, and the call runs on a new thread
			// so the network work stays off the main thread.
			new Thread(() -> AccountApi.call("/account/find.json", "account", account)).start();
		}
	}

	static class CountdownRunnable implements Runnable {
		private final ResetPwdWithoutSmsCode view;

		CountdownRunnable(ResetPwdWithoutSmsCode view) {
			this.view = view;
		}

		@Override
		public void run() {
			// Each step posts a new CountdownRunnable, so this chain runs until countdown reaches
			// 0 or startCountdown clears the handler.
			view.refreshCountdown();
		}
	}

	static class ErrorTipRunnable extends ScreenParts.SlideIn {
		ErrorTipRunnable(ResetPwdWithoutSmsCode view, TextView tip) {
			// Only the tip is passed on; the view argument isn't kept.
			super(tip);
		}
	}

	/** Sets the new password with the typed SMS code, then logs in with it. */
	static class ResetPwdTask extends AsyncTask<Void, Void, JSONObject> {
		private final ResetPwdWithoutSmsCode view;
		private final String code;
		private final String password;

		/**
		 * Code and password are copied on the main thread at submit time, so later edits don't
		 * change the request; loginAccount and phoneNumber are read later, in doInBackground.
		 */
		ResetPwdTask(ResetPwdWithoutSmsCode view) {
			this.view = view;
			this.code = view.smsCodeInput.getText().toString();
			this.password = view.newPasswordInput.getText().toString();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Only the encrypted form of the password goes into the request.
			return AccountApi.call("/pwd/reset.json", "account", view.loginAccount, "mobile", view.phoneNumber, "code", code,
					"pwd", PasswordEncryptor.encrypt(password));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			view.loginProgress.hide();
			// A missing errno reads as -1, so it takes the error path like any non-zero code, and
			// its message is shown above the code row.
			int errno = result.optInt("errno", -1);
			if (errno != 0) {
				view.showError(getServerErrorMessage(errno, result.optString("errmsg")), ViewId.RESET_PWD_SMSCODE_INPUT_ID.ordinal());
				return;
			}
			// On success the plain password, not the encrypted one, is put into the login map, and
			// the callback is asked to switch to the LOGIN page with it.
			Map<String, String> login = new HashMap<String, String>();
			login.put("login_name", view.loginAccount);
			login.put("login_pwd", password);
			login.put("login_type", "2");
			view.callback.changeTo(LoginPageController.LOGIN, login, "ResetPwdWithoutSmsCode,password reset");
		}
	}
}
