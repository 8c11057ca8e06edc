/*
 * Builds the dialog view that waits for the SMS code sent to a phone during registration. It
 * offers a code input, a resend button with a 120-second countdown and a register button.
 * show(map) stores the phone number and starts the countdown. Register, or the keyboard Done
 * action, goes through submitSmsCode to SmsRegisterTask. On success the task switches loginFlow to
 * the SET_PASSWORD page with the returned mobile and random password, under the keys that
 * PhoneRegistedDialog.show reads. Resend asks PhoneCheckTask for a new code and restarts the
 * countdown. The countdown is a chain of one-second postDelayed callbacks on the dialog's own
 * handler. loginProgress must be set before a submission.
 */
package com.qihoo.gamecenter.paysdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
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
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.paysdk.plugin.res.ViewFactory;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.paysdk.plugin.util.Logger;

import java.util.Map;
import android.os.AsyncTask;
import com.qihoo.gamecenter.paysdk.plugin.api.AccountApi;
import com.qihoo.gamecenter.paysdk.plugin.request.PhoneCheckTask;
import java.util.HashMap;
import org.json.JSONObject;

public class RegWaitSmsCodeDialog extends RelativeLayout {
	
	String registerToken;
	/**
	 * Carries only countdown callbacks, so clearing all of its callbacks stops nothing else.
	 */
	private Handler handler = new Handler();
	Activity activity;
	private String account;
	/**
	 * Set by show from "phone_number"; while null, submitSmsCode does nothing after its empty-code
	 * check.
	 */
	String phoneNumber;
	private Intent intent;
	private View errorTipView;
	EditText smsCodeInput;
	LoginCallback loginFlow;
	Button registerButton;
	private ThemeHelper styleHelper;
	ManualLoginProgress loginProgress;
	ImageView imageView;
	Button resendButton;
	
	@SuppressWarnings("deprecation")
	public RegWaitSmsCodeDialog(Activity activity, String account, Intent intent, LoginCallback flow) {
		super(activity);
		this.activity = activity;
		this.account = account;
		this.intent = intent;
		this.loginFlow = flow;		
		styleHelper = ThemeHelper.getInstance(this.activity);
		ViewFactory.getInstance().initDialogLayout(activity, this);
		
		RelativeLayout contentRoot = this;
		
		contentRoot.addView(ViewFactory.getInstance().createTitleView(activity, ViewId.REG_WAIT_SMSCODE_TITLE_ID.ordinal(), 92, 67108873));
			
		TextView reSendSMSTips = ViewFactory.getInstance().createTextView(activity, ViewId.REG_WAIT_SMSCODE_SMS_WAIT_TXT_ID.ordinal(), StringIds.reg_wait_sms_tip);
		RelativeLayout.LayoutParams apwdLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		apwdLayoutParams.addRule(RelativeLayout.BELOW, ViewId.REG_WAIT_SMSCODE_TITLE_ID.ordinal());
		reSendSMSTips.setLayoutParams(apwdLayoutParams);
		contentRoot.addView(reSendSMSTips);
		
		// This row's id anchors the register button BELOW it and the error tip ABOVE it.
		RelativeLayout.LayoutParams smsLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 47F));
		smsLayoutParams.addRule(RelativeLayout.BELOW, ViewId.REG_WAIT_SMSCODE_SMS_WAIT_TXT_ID.ordinal());
		smsLayoutParams.topMargin = DensityUtil.dip2px(activity, 20F);
		LinearLayout dynamicLayout = new LinearLayout(activity);
        dynamicLayout.setLayoutParams(smsLayoutParams);
        dynamicLayout.setId(ViewId.REG_WAIT_SMSCODE_CHECKCODE_INPUT_ID.ordinal());
        dynamicLayout.setGravity(Gravity.CENTER_VERTICAL);
        dynamicLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        // The inner box takes the leftover width, with an 8dp gap before the fixed 80dp resend
        // button.
        LinearLayout.LayoutParams dParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dParams.weight = 1f;
        dParams.rightMargin = DensityUtil.dip2px(activity, 8F);
        LinearLayout dynamic = new LinearLayout(activity);
        dynamic.setLayoutParams(dParams);
        
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        inputParams.weight = 1.0F;
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dynamic.setOrientation(LinearLayout.HORIZONTAL);           
        
        styleHelper.applyDrawable(dynamic, -2046820326);
        dynamic.setPadding(DensityUtil.dip2px(activity, 5F), 0, DensityUtil.dip2px(activity, 8F), 0);
        dynamic.setGravity(Gravity.CENTER_VERTICAL);
       
        TextView label = new TextView(activity);
        label.setTextColor(Color.BLACK);
        label.setText(StringLookup.getString(StringIds.reg_wait_sms_edit_code_txt));
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        dynamic.addView(label, labelParams);
        		
		smsCodeInput = new EditText(activity);
		smsCodeInput.setTextColor(Color.BLACK);
		smsCodeInput.setSingleLine(true);
		smsCodeInput.setHintTextColor(Color.LTGRAY);
		smsCodeInput.setHint(StringLookup.getString(StringIds.reset_pwd_sms_code_input_hint));
		smsCodeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		smsCodeInput.setBackgroundColor(Color.TRANSPARENT);
		// The input accepts numbers only.
		smsCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		smsCodeInput.setPadding(DensityUtil.dip2px(this.activity, 10F), 0, 0, 0);
		smsCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		smsCodeInput.setOnEditorActionListener(new SmsCodeEditorActionListener(this));
		smsCodeInput.setOnFocusChangeListener(new SmsCodeFocusChangeListener(this, activity));
		// Every edit removes the error tip; no clear icon is used here.
		smsCodeInput.addTextChangedListener(new SmsCodeTextWatcher(this));
		dynamic.addView(smsCodeInput, inputParams);
		dynamicLayout.addView(dynamic);		
			
        // The resend button shares clickListener with the register button; onClick tells them
        // apart by object identity.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 80), LayoutParams.MATCH_PARENT);
        resendButton = new Button(activity);
        resendButton.setLayoutParams(btnParams);
        resendButton.setGravity(Gravity.CENTER);
        resendButton.setTextColor(Color.parseColor("#BBB7B3"));
        resendButton.setText("重新获取");
        resendButton.setOnClickListener(clickListener);
        resendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7F);
        styleHelper.applyStateDrawable(resendButton, -2080374777, -2080374776, -2080374778);
        dynamicLayout.addView(resendButton);
        contentRoot.addView(dynamicLayout);
        
		// clickListener is already assigned here, because field initializers run before the
		// constructor body.
		registerButton = ViewFactory.getInstance().createButton(activity, clickListener, ViewId.REG_WAIT_SMSCODE_REGISTER_ID.ordinal(), StringIds.reg_wait_sms_btn_txt);

        // The cast relies on createButton having set RelativeLayout params.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)registerButton.getLayoutParams();
        rlp.addRule(RelativeLayout.BELOW, ViewId.REG_WAIT_SMSCODE_CHECKCODE_INPUT_ID.ordinal());
        rlp.topMargin = DensityUtil.dip2px(activity, 14.0F);
        rlp.bottomMargin = DensityUtil.dip2px(activity, 14.0F);
        registerButton.setLayoutParams(rlp);
        contentRoot.addView(registerButton);
	}
	
	private android.view.View.OnClickListener clickListener = new RegWaitSmsClickListener(this);

	// Maps a server error code to its message; other codes keep the given message
	static String getServerErrorMessage(int code, String message) {
		switch (code) {
			case 1030:
				message = StringLookup.getString(StringIds.serverret_phonenum_empty);
				break;
			case 1033:
				message = StringLookup.getString(StringIds.serverret_phonenum_invilad);
				break;
			case 1034:
				message = StringLookup.getString(StringIds.serverret_phone_length);
				break;
			case 1040:
				message = StringLookup.getString(StringIds.serverret_account_has_phonenum);
				break;
			case 1100:
				message = StringLookup.getString(StringIds.serverret_phonenum_invilad);
				break;
			case 1108:
				message = StringLookup.getString(StringIds.serverret_phonenum_bind_other_account);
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

	static void showErrorTipOn(RegWaitSmsCodeDialog dialog, String msg) {
		dialog.showErrorTip(msg);
	}

	/**
	 * Reuses one tip. The first call builds it with TextView id 10001 and later calls only change
	 * that TextView's text.
	 */
	private void showErrorTip(String msg) {
		if (errorTipView != null) {
			//update
			((TextView)errorTipView.findViewById(10001)).setText(msg);
		}
		else {
			RelativeLayout errTipRoot = new RelativeLayout(activity);

			LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.ABOVE, ViewId.REG_WAIT_SMSCODE_CHECKCODE_INPUT_ID.ordinal());
			// The negative bottom margin lets the tip extend 20dp down past the top edge of the
			// input row.
			rlp.bottomMargin = DensityUtil.dip2px(mContext, -20F);
			this.addView(errTipRoot, rlp);

			TextView tipText = new TextView(activity);
			tipText.setId(10001);
			tipText.setText(msg);
			tipText.setTextColor(Color.parseColor("#e46052"));
			styleHelper.applyDrawable(tipText, -2080374701);
			tipText.setPadding(4, 0, 4, 0);
			tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F);
			errTipRoot.addView(tipText, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			// It stays invisible until the posted SlideIn runnable gets it after layout.
			tipText.setVisibility(INVISIBLE);
			tipText.post(new RegWaitSmsErrorTipRunnable(this, tipText));
			errorTipView = errTipRoot;
		}
	}
	
	final void hideErrorTip() {
		if (errorTipView != null) {
			removeView(errorTipView);
			errorTipView = null;
		}
	}

	// Validates the entered SMS code and starts the phone registration
	static void submitSmsCode(RegWaitSmsCodeDialog dialog) {
		if (TextUtils.isEmpty(dialog.smsCodeInput.getText().toString())) {
			dialog.showErrorTip(StringLookup.getString(StringIds.serverret_smscode_empty));
		} else if (dialog.phoneNumber != null) {
			DensityUtil.hideSoftInput(dialog.activity);
			dialog.loginProgress.show("正在注册...");
			Logger.log("TRACE_ACCOUNT", "下行验证码注册手机开始");
			new SmsRegisterTask(dialog).execute();
		}
	}

	/**
	 * Seconds left before resend is enabled; only ever reset to 120 in startCountdown.
	 */
	private int countdownSeconds = 120;
	
	/**
	 * Removing pending callbacks first keeps two countdowns from ticking at once; the first tick
	 * runs immediately.
	 */
	final void startCountdown() {
		if (resendButton != null) {
			// a countdown still running from an earlier show stops here
			handler.removeCallbacksAndMessages(null);
			resendButton.setEnabled(false);
			countdownSeconds = 120;
			updateCountdown();
		}
	}
	
	/**
	 * The count is shown and then decremented. Trace: at t=0 it shows 120 and the field becomes
	 * 119; at t=119s it shows 1 and the field becomes 0; the call at t=120s re-enables the button
	 * and restores its plain label. Each tick schedules the next one second later.
	 */
	final void updateCountdown() {
		if (countdownSeconds > 0) {
			String txt = StringLookup.getString(StringIds.reg_wait_sms_refetch_btn_txt) + "\n("
					+ Integer.toString(countdownSeconds--) + "s)";

			resendButton.setText(txt);
			handler.postDelayed(new SmsCountdownRunnable(this), 1000L);
		} else {
			resendButton.setEnabled(true);
			resendButton.setText(StringLookup.getString(StringIds.reg_wait_sms_refetch_btn_txt));
		}
	}
	
	public final void hide() {
		setVisibility(View.GONE);
		if (loginProgress != null) {
			loginProgress.hide();
		}
		hideErrorTip();
	}
	
	/**
	 * The map must be non-null. A missing "phone_number" leaves phoneNumber null, which blocks
	 * submission. Every show restarts the countdown and clears the input.
	 */
	public final void show(Map<String, String> err) {
		setVisibility(View.VISIBLE);
		
		phoneNumber = err.get("phone_number");
		startCountdown();
		smsCodeInput.setText(""); //clear text
	}

	public void setManualLoginProgress(ManualLoginProgress progressView) {
		loginProgress = progressView;
	}

	/** Resend asks for a new code and restarts the wait; register submits the code. */
	static class RegWaitSmsClickListener implements View.OnClickListener {
		private final RegWaitSmsCodeDialog dlg;

		RegWaitSmsClickListener(RegWaitSmsCodeDialog dlg) {
			this.dlg = dlg;
		}

		@Override
		public void onClick(View v) {
			// Any other view, which here is only the resend button, takes the resend path.
			if (v == dlg.registerButton) {
				submitSmsCode(dlg);
				return;
			}
			// The callback shows a mapped tip only on a non-zero errno; success shows nothing.
			new PhoneCheckTask(dlg.activity).check(dlg.phoneNumber, false, false, result -> {
				if (result.optInt("errno", -1) != 0) {
					showErrorTipOn(dlg, getServerErrorMessage(result.optInt("errno", -1), result.optString("errmsg")));
				}
			});
			// The countdown restarts at once and does not wait for the check result.
			dlg.startCountdown();
		}
	}

	static class SmsCodeEditorActionListener extends ScreenParts.DoneAction {
		private final RegWaitSmsCodeDialog dlg;

		SmsCodeEditorActionListener(RegWaitSmsCodeDialog dlg) {
			this.dlg = dlg;
		}

		@Override
		void done() {
			submitSmsCode(dlg);
		}
	}

	static class SmsCodeFocusChangeListener extends ScreenParts.FocusAction {
		private final RegWaitSmsCodeDialog dlg;

		SmsCodeFocusChangeListener(RegWaitSmsCodeDialog dlg, Activity activity) {
			this.dlg = dlg;
		}

		@Override
		void focused() {
			dlg.hideErrorTip();
		}
	}

	static class SmsCodeTextWatcher extends ScreenParts.InputWatcher {
		private final RegWaitSmsCodeDialog dlg;

		SmsCodeTextWatcher(RegWaitSmsCodeDialog dlg) {
			super(null);
			this.dlg = dlg;
		}

		@Override
		void changed() {
			dlg.hideErrorTip();
		}
	}

	static class RegWaitSmsErrorTipRunnable extends ScreenParts.SlideIn {
		RegWaitSmsErrorTipRunnable(RegWaitSmsCodeDialog dlg, TextView tip) {
			super(tip);
		}
	}

	/**
	 * Runs one countdown tick per post; updateCountdown schedules the next one.
	 */
	static class SmsCountdownRunnable implements Runnable {
		private final RegWaitSmsCodeDialog dlg;

		SmsCountdownRunnable(RegWaitSmsCodeDialog dlg) {
			this.dlg = dlg;
		}

		@Override
		public void run() {
			dlg.updateCountdown();
		}
	}

	/** Registers the phone with the code; the new account (random password) goes to the set-password page. */
	static class SmsRegisterTask extends AsyncTask<Void, Void, JSONObject> {
		private final RegWaitSmsCodeDialog dlg;
		private final String code;

		SmsRegisterTask(RegWaitSmsCodeDialog dlg) {
			this.dlg = dlg;
			// The code is read on the UI thread at construction, so doInBackground never touches
			// the EditText.
			this.code = dlg.smsCodeInput.getText().toString();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// The phone number is read from the dialog when the background work runs.
			return AccountApi.call("/phone/register.json", "mobile", dlg.phoneNumber, "code", code);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// errno 0 without a data object still fails. Code 0 falls to the default branch of the
			// mapping, so the server's errmsg is shown.
			int errno = result.optInt("errno", -1);
			JSONObject data = result.optJSONObject("data");
			if (errno != 0 || data == null) {
				dlg.loginProgress.hide();
				showErrorTipOn(dlg, getServerErrorMessage(errno, result.optString("errmsg")));
				return;
			}
			Map<String, String> next = new HashMap<String, String>();
			// randpwd is stored under "mobile_password", which PhoneRegistedDialog later sends as
			// the token.
			next.put("mobile_phone_number", data.optString("mobile"));
			next.put("mobile_password", data.optString("randpwd"));
			dlg.loginFlow.changeTo(LoginPageController.SET_PASSWORD, next, "RegWaitSmsCodeDialog,registered");
		}
	}
}
