/*
 * Builds the dialog view shown for a phone number that is already registered. It shows the account
 * and lets the user either set a new password or log in with the phone number and token alone.
 * show(data) loads phoneAccount and loginToken from the map. confirm runs from the button, the
 * keyboard Done action or confirmWithoutPassword, and takes one of two paths: it hands a
 * token-login map straight to loginFlow.changeTo, or it starts ResetPasswordTask, whose result
 * PhoneRegistedHandler turns into a password login. setManualLoginProgress must be called before a
 * reset starts, because confirm and the handler use loginProgress without a null check. A single
 * error tip view is built lazily and removed on focus, text change, show and hide.
 */
package com.qihoo.gamecenter.paysdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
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

import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.register.util.PasswordChecker;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.paysdk.plugin.res.ViewFactory;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.paysdk.plugin.util.Logger;

import java.util.HashMap;
import java.util.Map;
import android.os.AsyncTask;
import android.os.Message;
import com.qihoo.gamecenter.paysdk.plugin.api.AccountApi;
import com.qihoo.gamecenter.paysdk.plugin.util.PasswordEncryptor;
import org.json.JSONObject;

public class PhoneRegistedDialog extends RelativeLayout {
	
	/**
	 * Temporary token from the last show call (key "mobile_password"); sent as tmptoken on reset,
	 * or as the token for the direct login.
	 */
	String loginToken = null;
	/**
	 * Phone number from the last show call (key "mobile_phone_number"); null when the data lacked
	 * it.
	 */
	String phoneAccount = null;
	
	/**
	 * Receives the reset result from ResetPasswordTask.onPostExecute; a Handler built with no
	 * looper argument binds to the looper of the thread that constructs the dialog.
	 */
	Handler handler = new PhoneRegistedHandler(this);
	Activity activity;
	private String account;
	private Intent intent;
	private View errorTipView;
	EditText passwordInput;
	LoginCallback loginFlow;
	Button confirmButton;
	private ThemeHelper styleHelper;
	/**
	 * Needed before confirm reaches the reset branch and before the handler runs, since both call
	 * it directly.
	 */
	ManualLoginProgress loginProgress;
	private TextView accountView;
	
	@SuppressWarnings("deprecation")
	public PhoneRegistedDialog(Activity activity, String account, Intent intent, LoginCallback flow) {
		super(activity);
		this.activity = activity;
		this.account = account;
		this.intent = intent;
		this.loginFlow = flow;		
		styleHelper = ThemeHelper.getInstance(this.activity);
		// The container must be initialised before any child is added, since every child below is
		// laid out relative to siblings inside it.
		ViewFactory.getInstance().initDialogLayout(activity, this);
		
		RelativeLayout contentRoot = this;
		
		// The id given here is the anchor for the account line placed BELOW it; each row is
		// chained by id: title, account, tips, input row, button.
		View title = ViewFactory.getInstance().createTitleView(activity, ViewId.PHONE_REGISTED_TITLE_ID.ordinal(), 130, 67108906);
		contentRoot.addView(title);
		
		accountView = ViewFactory.getInstance().createTextView(activity, ViewId.PHONE_REGISTED_ACCOUNT_ID.ordinal(), StringIds.reg_phone_account);
		RelativeLayout.LayoutParams accountLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		accountLayoutParams.addRule(RelativeLayout.BELOW, ViewId.PHONE_REGISTED_TITLE_ID.ordinal());
		accountView.setLayoutParams(accountLayoutParams);
		contentRoot.addView(accountView);
		
		TextView phoneRegisteredTips = ViewFactory.getInstance().createTextView(activity, ViewId.PHONE_REGISTED_TIPS_ID.ordinal(), StringIds.reg_phone_used_dlg_tip);
		RelativeLayout.LayoutParams apwdLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		apwdLayoutParams.topMargin = DensityUtil.dip2px(this.activity, 16.0F);
		apwdLayoutParams.bottomMargin = DensityUtil.dip2px(this.activity, 8.0F);
		apwdLayoutParams.addRule(RelativeLayout.BELOW, ViewId.PHONE_REGISTED_ACCOUNT_ID.ordinal());
		phoneRegisteredTips.setLayoutParams(apwdLayoutParams);
		contentRoot.addView(phoneRegisteredTips);
		        
        // The row gets an explicit id so that the confirm button can sit BELOW it and the error
        // tip ABOVE it.
        RelativeLayout.LayoutParams dynamicViewLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity,47.0f));
        dynamicViewLayout.addRule(RelativeLayout.BELOW, ViewId.PHONE_REGISTED_TIPS_ID.ordinal());
        LinearLayout dynamicLayout = new LinearLayout(activity);
        dynamicLayout.setLayoutParams(dynamicViewLayout);
        dynamicLayout.setId(ViewId.PHONE_REGISTED_VIEW_ID.ordinal());
        
        // Zero width with weight 1 lets the input take all the width left between the label and
        // the 20dp clear icon.
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        inputParams.weight = 1.0F;
        LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dynamicLayout.setOrientation(LinearLayout.HORIZONTAL);           
        
        styleHelper.applyDrawable(dynamicLayout, -2046820326);
        dynamicLayout.setPadding(DensityUtil.dip2px(activity, 5F), 0, DensityUtil.dip2px(activity, 8F), 0);
        dynamicLayout.setGravity(Gravity.CENTER_VERTICAL);
       
        TextView label = new TextView(activity);
        label.setTextColor(Color.BLACK);
        label.setText(StringLookup.getString(StringIds.reset_pwd_newpwd_txt));
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        dynamicLayout.addView(label, ip);
        		
		passwordInput = new EditText(activity);
		passwordInput.setTextColor(Color.BLACK);
		passwordInput.setSingleLine(true);
		passwordInput.setHintTextColor(Color.LTGRAY);
		// The hint is formatted with the same 6 and 20 bounds that confirm enforces.
		passwordInput.setHint(String.format(StringLookup.getString(StringIds.reg_pwd_hint), 6, 20));
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		passwordInput.setBackgroundColor(Color.TRANSPARENT);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
		passwordInput.setPadding(DensityUtil.dip2px(this.activity, 10F), 0, 0, 0);
		passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		passwordInput.setOnEditorActionListener(new PasswordEditorActionListener(this));
		passwordInput.setOnFocusChangeListener(new PasswordFocusChangeListener(this, activity));
		dynamicLayout.addView(passwordInput, inputParams);
		
		// The clear icon starts hidden and is handed to PasswordTextWatcher; tapping it empties
		// the input through ClearPasswordClickListener.
		final ImageView ivClear = new ImageView(activity);
		styleHelper.applyDrawable(ivClear, 67108877);
		ivClear.setVisibility(View.GONE);
		ivClear.setOnClickListener(new ClearPasswordClickListener(this));
		dynamicLayout.addView(ivClear, new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 20F), DensityUtil.dip2px(activity, 20F)));
		// Typing is capped at 20 characters, the same upper bound confirm checks.
		InputFilter[] FilterArray = new InputFilter[1];
		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(20);
		FilterArray[0] = lengthFilter;
		passwordInput.setFilters(FilterArray);
		passwordInput.addTextChangedListener(new PasswordTextWatcher(this, ivClear));
		
		contentRoot.addView(dynamicLayout);
		
        // clickListener is non-null here: Java runs field initializers before the constructor
        // body, even though its declaration comes later in the file.
        confirmButton = ViewFactory.getInstance().createButton(activity, clickListener, ViewId.I_KNOW_VIEW_ID.ordinal(), StringIds.pay_iknow_btn);

        // The cast relies on createButton having already set RelativeLayout params on the button.
        RelativeLayout.LayoutParams areLayoutParams = (RelativeLayout.LayoutParams)confirmButton.getLayoutParams();
        areLayoutParams.addRule(RelativeLayout.BELOW, ViewId.PHONE_REGISTED_VIEW_ID.ordinal());
        areLayoutParams.bottomMargin = DensityUtil.dip2px(activity, 15.0F);
        areLayoutParams.topMargin = DensityUtil.dip2px(activity, 15.0F);
        confirmButton.setLayoutParams(areLayoutParams);
        contentRoot.addView(confirmButton);		
	}
	
	private android.view.View.OnClickListener clickListener = new PhoneRegistedClickListener(this);

	// Maps a server error code to its message; other codes keep the given message
	static String getServerErrorMessage(int code, String message) {
		switch (code) {
			case 221:
				message = StringLookup.getString(StringIds.serverret_account_disabled);
				break;
			case 222:
				message = StringLookup.getString(StringIds.serverret_account_invalid);
				break;
			case 1030:
				message = StringLookup.getString(StringIds.serverret_phonenum_empty);
				break;
			case 1034:
				message = StringLookup.getString(StringIds.serverret_phone_length);
				break;
			case 105000:
			case 105001:
				message = StringLookup.getString(StringIds.serverret_login_failed);
				break;
			default:
				break;
		}
		return message;
	}

	/**
	 * Static entry point the handler uses to show a tip on a given dialog.
	 */
	static void showErrorTipOn(PhoneRegistedDialog dialog, String msg) {
		dialog.showErrorTip(msg);
	}

	/**
	 * Only one tip exists at a time. The first call builds it above the input row with a TextView
	 * of id 10001; later calls find that TextView by id and replace its text.
	 */
	private void showErrorTip(String msg) {
		if (errorTipView != null) {
			//update
			((TextView)errorTipView.findViewById(10001)).setText(msg);
		}
		else {
			RelativeLayout errTipRoot = new RelativeLayout(activity);

			LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.ABOVE, ViewId.PHONE_REGISTED_VIEW_ID.ordinal());
			this.addView(errTipRoot, rlp);

			TextView tv = new TextView(activity);
			tv.setId(10001);
			tv.setText(msg);
			tv.setTextColor(Color.parseColor("#e46052"));
			styleHelper.applyDrawable(tv, -2080374701);
			tv.setPadding(4, 0, 4, 0);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F);
			errTipRoot.addView(tv, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			// The tip stays invisible until the posted SlideIn runnable gets it; View.post defers
			// the runnable until the view is attached and laid out.
			tv.setVisibility(INVISIBLE);
			tv.post(new PhoneRegistedErrorTipRunnable(this, tv));
			errorTipView = errTipRoot;
		}
	}
	
	/**
	 * Nulling the field makes the next showErrorTip rebuild the tip; with no tip present the call
	 * does nothing.
	 */
	final void hideErrorTip() {
		if (errorTipView != null) {
			removeView(errorTipView);
			errorTipView = null;
		}
	}
	
	/**
	 * Empty input means a direct token login; otherwise the password must be 6 to 20 characters
	 * and pass PasswordChecker. Example: "abc" has length 3, so focus returns to the input and the
	 * too-short tip shows; an 8-character password that is not weak hides the keyboard, shows
	 * progress and starts the reset.
	 */
	final void confirm() {
		String resetPwd = passwordInput.getText().toString();
		if (!TextUtils.isEmpty(resetPwd)) {
			Logger.log("TRACE_ACCOUNT", "用户设置了密码，请求重置密码");
			if (resetPwd.length() < 6) {
				passwordInput.requestFocus();
				showErrorTip(String.format(StringLookup.getString(StringIds.reg_pwd_too_short), 6));
			}
			else if (resetPwd.length() > 20) {
				passwordInput.requestFocus();
				showErrorTip(String.format(StringLookup.getString(StringIds.reg_pwd_too_long), 20));
			}
			else if (PasswordChecker.isWeak(resetPwd)) {
				passwordInput.requestFocus();
				showErrorTip(StringLookup.getString(StringIds.reg_pwd_poor));
			}
			else {
				DensityUtil.hideSoftInput(activity);
				loginProgress.show("正在重置密码...");
				new ResetPasswordTask(this, resetPwd).execute();
			}
		} else {
			Logger.log("TRACE_ACCOUNT", "用户没有设置密码，直接使用phone和token登录");
			DensityUtil.hideSoftInput(activity);
			
			// Both values come from the last show call and may be null if data lacked them;
			// they are passed on unchanged.
			Map<String, String> param = new HashMap<String, String>();
			param.put("token_login_account", phoneAccount);
			param.put("token_login_token", loginToken);
			// The same login_type and local-phone flag are sent as in the handler's post-reset
			// login; the page id 2 is passed as a literal.
			param.put("login_type", "4");
			param.put("is_local_phone_account", "true");
			loginFlow.changeTo(2, param, "PhoneRegistedDialog,用户没有设置密码，直接使用phone和token登录");
		}
	}
	
	/**
	 * Built once when the class initialises, so StringLookup must already return strings by then;
	 * the order is too-long first, then too-short.
	 */
	static String[] pwdErrorMessages = new String[] {
		String.format(StringLookup.getString(StringIds.reg_pwd_too_long), 20),
		String.format(StringLookup.getString(StringIds.reg_pwd_too_short), 6)
	};
	
	/**
	 * Also hides the progress and removes the tip, so a later show starts without leftover state.
	 */
	public final void hide() {
		setVisibility(View.GONE);
		if (loginProgress != null) {
			loginProgress.hide();
		}
		hideErrorTip();
	}
	
	/**
	 * Both fields are cleared before reading the map, so values from an earlier show never
	 * survive. With null data, or data without the phone key, the account line shows only its
	 * label.
	 */
	public final void show(Map<String, String> data) {
		setVisibility(View.VISIBLE);
		confirmButton.setText(StringLookup.getString(StringIds.reg_start_game));
		hideErrorTip();
		accountView.setText(StringLookup.getString(StringIds.reg_phone_account));

		phoneAccount = null;
		loginToken = null;
		
		if (data != null) {
			phoneAccount = data.get("mobile_phone_number");
			loginToken = data.get("mobile_password");
			if (phoneAccount != null) {
				accountView.setText(StringLookup.getString(StringIds.reg_phone_account) + phoneAccount);
			}
		}
		
		// Focus goes to the account line rather than the password input.
		accountView.requestFocus();
	}
	
	/**
	 * Clearing the input forces confirm into its empty branch, so this always takes the direct
	 * token-login path.
	 */
	public final void confirmWithoutPassword() {
		passwordInput.setText("");
		confirm();
	}

	public void setManualLoginProgress(ManualLoginProgress progressView) {
		loginProgress = progressView;
	}

	/**
	 * Attached to the confirm button; a tap runs the same validation as the keyboard Done action.
	 */
	static class PhoneRegistedClickListener implements View.OnClickListener {
		private final PhoneRegistedDialog dlg;

		PhoneRegistedClickListener(PhoneRegistedDialog dlg) {
			this.dlg = dlg;
		}

		@Override
		public void onClick(View v) {
			dlg.confirm();
		}
	}

	static class PasswordEditorActionListener extends ScreenParts.DoneAction {
		private final PhoneRegistedDialog dlg;

		PasswordEditorActionListener(PhoneRegistedDialog dlg) {
			this.dlg = dlg;
		}

		@Override
		void done() {
			dlg.confirm();
		}
	}

	/**
	 * Focusing the password input removes any visible tip.
	 */
	static class PasswordFocusChangeListener extends ScreenParts.FocusAction {
		private final PhoneRegistedDialog dlg;

		PasswordFocusChangeListener(PhoneRegistedDialog dlg, Activity activity) {
			this.dlg = dlg;
		}

		@Override
		void focused() {
			dlg.hideErrorTip();
		}
	}

	/**
	 * Any edit removes the tip; the clear icon is passed to the base watcher.
	 */
	static class PasswordTextWatcher extends ScreenParts.InputWatcher {
		private final PhoneRegistedDialog dlg;

		PasswordTextWatcher(PhoneRegistedDialog dlg, View clearIcon) {
			super(clearIcon);
			this.dlg = dlg;
		}

		@Override
		void changed() {
			dlg.hideErrorTip();
		}
	}

	/**
	 * Setting empty text also fires PasswordTextWatcher, which hides the tip.
	 */
	static class ClearPasswordClickListener implements View.OnClickListener {
		private final PhoneRegistedDialog dlg;

		ClearPasswordClickListener(PhoneRegistedDialog dlg) {
			this.dlg = dlg;
		}

		@Override
		public void onClick(View v) {
			dlg.passwordInput.setText("");
		}
	}

	static class PhoneRegistedErrorTipRunnable extends ScreenParts.SlideIn {
		PhoneRegistedErrorTipRunnable(PhoneRegistedDialog dlg, TextView tip) {
			super(tip);
		}
	}

	/** Sets the new password of the registered phone with the temporary token; the answer goes to the handler. */
	static class ResetPasswordTask extends AsyncTask<Void, Void, JSONObject> {
		private final PhoneRegistedDialog dlg;
		private final String password;

		ResetPasswordTask(PhoneRegistedDialog dlg, String password) {
			this.dlg = dlg;
			this.password = password;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// The password is encrypted before sending. The phone number and token are read from
			// the dialog when the background work runs, not when the task is created.
			return AccountApi.call("/pwd/reset_token.json", "mobile", dlg.phoneAccount, "tmptoken", dlg.loginToken, "pwd",
					PasswordEncryptor.encrypt(password));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The result object travels as msg.obj; the what value 0 is not examined by the
			// handler.
			dlg.handler.obtainMessage(0, result).sendToTarget();
		}
	}

	/** A new password set: log in with it as the local phone account; else show the error. */
	static class PhoneRegistedHandler extends Handler {
		private final PhoneRegistedDialog dlg;

		PhoneRegistedHandler(PhoneRegistedDialog dlg) {
			this.dlg = dlg;
		}

		@Override
		public void handleMessage(Message msg) {
			JSONObject result = (JSONObject) msg.obj;
			// A missing errno reads as -1 and is treated as a failure, like any other non-zero
			// value.
			int errno = result.optInt("errno", -1);
			if (errno != 0) {
				dlg.loginProgress.hide();
				showErrorTipOn(dlg, getServerErrorMessage(errno, result.optString("errmsg")));
				return;
			}
			Map<String, String> param = new HashMap<String, String>();
			param.put("login_name", dlg.phoneAccount);
			// The login password is read from the input now; it equals the validated one unless
			// the user edited the field while the request ran.
			param.put("login_pwd", dlg.passwordInput.getText().toString());
			param.put("login_type", "4");
			param.put("is_local_phone_account", "true");
			dlg.loginFlow.changeTo(LoginPageController.LOGIN, param, "PhoneRegistedDialog,password reset");
		}
	}
}
