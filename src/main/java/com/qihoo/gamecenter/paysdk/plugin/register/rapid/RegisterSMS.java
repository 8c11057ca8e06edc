/*
 * Builds a scrollable SMS registration form with a password row (with a clear icon), a
 * show-password box, a register button, a contract row and tips. The register button and the
 * keyboard's Done both call submitRegister. It checks the password, the SIM state and the contract
 * box, then hands the password to the OperationListener. That listener reports back through
 * onRegisterResult, which passes the new account on, shows an inline tip, or shows a
 * ConfirmDialog. Inline tips live in one overlay (tipView): showTip creates or reuses it, and
 * hideTip removes it when focus or text changes. Every listener is a static nested class, and most
 * of them hold the RegisterSMS they act on.
 */
package com.qihoo.gamecenter.paysdk.plugin.register.rapid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.util.Logger;
import com.qihoo.gamecenter.paysdk.plugin.util.NetworkUtil;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.paysdk.plugin.register.util.PasswordChecker;
import com.qihoo.gamecenter.paysdk.plugin.register.view.ConfirmDialog;
import com.qihoo.gamecenter.paysdk.plugin.register.view.CustomCheckBox;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速注册组件 短信注册界面
 * 
 */
public class RegisterSMS extends FrameLayout implements RegisterResultListener, RegisterPage{

	static final String TAG = RegisterSMS.class.getSimpleName();

	/**
	 * Package-private so the static nested listeners can read it; submitRegister reads it and
	 * ClearClickListener empties it.
	 */
	EditText passwordInput;
	/**
	 * May be null: then submitRegister stops after its checks without sending, and a successful
	 * result shows a dialog instead of being passed on.
	 */
	OperationListener operationListener;
	Activity activity;
	/**
	 * Its left, top and height place the inline tip just below it.
	 */
	private View passwordRow; // 密码行
	private ThemeHelper resources;
	private TextView contractText; //合同
	private LinearLayout formLayout;
	/**
	 * A FrameLayout so the tip overlay can be stacked over the form later without moving the form.
	 */
	FrameLayout scrollContent;
	String sdkVersion;
	/**
	 * Non-null exactly while a tip overlay is attached to scrollContent.
	 */
	View tipView;
	/**
	 * Starts checked, so the contract dialog in submitRegister appears only after the user
	 * unchecks it.
	 */
	CustomCheckBox contractCheckBox;

	Handler handler = new HandlerCallback(this);

	/**
	 * Formatted once when the class is loaded, with the same limits (20 and 6) that submitRegister
	 * checks, so StringLookup must already work by then.
	 */
	static String[] pwdErrorMessages = {
			String.format(StringLookup.get(StringIds.reg_pwd_too_long), 20),
			String.format(StringLookup.get(StringIds.reg_pwd_too_short), 6)};

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	@SuppressWarnings("deprecation")
	public RegisterSMS(Context context, String version, boolean willOpenProtectDialog) {
		super(context);

		// The context must be an Activity, or this cast throws ClassCastException; dialogs, system
		// services and finish() all rely on it.
		this.activity = (Activity) context;
		this.sdkVersion = version;
		resources = ThemeHelper.getInstance(activity);
		setBackgroundColor(Color.WHITE);

		ScrollView scrollView = new ScrollView(activity);
		scrollView.setFadingEdgeLength(0);
		scrollView.setVerticalScrollBarEnabled(false);
		addView(scrollView);

		scrollContent = new FrameLayout(activity);
		scrollView.addView(scrollContent);

		// This one params object is shared by the intro text, the show-password box and the bottom
		// tips: full width, 5dp above and 7dp below.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0, DensityUtil.dip2px(activity, 5.0f), 0, DensityUtil.dip2px(activity, 7.0f));
		
		formLayout = new LinearLayout(activity);
		formLayout.setOrientation(LinearLayout.VERTICAL);
		formLayout.setPadding(DensityUtil.dip2px(activity, 30.0f), 0, DensityUtil.dip2px(activity, 30.0f), 0);
		scrollContent.addView(formLayout, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// 说明
		TextView textView = new TextView(activity);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		textView.setText(StringLookup.get(StringIds.reg_phone_tips1));
		textView.setPadding(0, DensityUtil.dip2px(activity, 7.0f), 0, 0);
		formLayout.addView(textView, params);

		// password
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				DensityUtil.dip2px(activity, 47.0f));
		rowParams.setMargins(0, DensityUtil.dip2px(activity, 7.0f), 0, DensityUtil.dip2px(activity, 7.0f));
		LinearLayout rowView = new LinearLayout(activity);
		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		inputParams.weight = 1;
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// rowView is later reused for the contract row, so passwordRow keeps this first row.
		passwordRow = rowView;
		((LinearLayout)passwordRow).setOrientation(LinearLayout.HORIZONTAL);
		resources.applyStyle(passwordRow, -2046820326);
		((LinearLayout)passwordRow).setPadding(DensityUtil.dip2px(activity, 5.0f), 0, DensityUtil.dip2px(activity, 8.0f), 0);
		((LinearLayout)passwordRow).setGravity(Gravity.CENTER_VERTICAL);
		formLayout.addView(passwordRow, rowParams);

		// Text of "password"
		textView = new TextView(activity);
		textView.setTextColor(Color.BLACK);
		textView.setText(StringLookup.get(StringIds.pay_login_user_pwd_tip));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		((LinearLayout)passwordRow).addView(textView, labelParams);

		// input box of password
		passwordInput = new EditText(activity);
		passwordInput.setTextColor(Color.BLACK);
		passwordInput.setSingleLine();
		passwordInput.setHintTextColor(Color.LTGRAY);
		// The hint names 6 and 20, the same bounds the LengthFilter and submitRegister enforce.
		passwordInput.setHint(String.format(StringLookup.get(StringIds.reg_pwd_hint), 6, 20));
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		passwordInput.setBackgroundColor(Color.TRANSPARENT);
		// The two constants use separate bits, so adding them gives the same value as the OR used
		// in ShowPasswordListener.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setPadding(DensityUtil.dip2px(activity, 10.0f), 0, 0, 0);
		// The Done action is what PasswordEditorActionListener treats as a submit.
		passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		passwordInput.setOnEditorActionListener(new PasswordEditorActionListener(this));
		// Fires on both gaining and losing focus, and either one removes any tip.
		passwordInput.setOnFocusChangeListener(new FocusChangeListener(this));
		((LinearLayout)passwordRow).addView(passwordInput, inputParams);

		// clear button

		ImageView iconEntry = new ImageView(activity);
		resources.applyStyle(iconEntry, 67108877);
		// Hidden until the field has text; PasswordTextWatcher toggles it after every edit.
		iconEntry.setVisibility(View.GONE);
		iconEntry.setOnClickListener(new ClearClickListener(this));
		((LinearLayout)passwordRow).addView(iconEntry, new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 20.0f),
				DensityUtil.dip2px(activity, 20.0f)));

		// Typed or set text is cut to 20 characters, the same upper bound submitRegister checks.
		InputFilter[] filters = {new InputFilter.LengthFilter(20)};
		passwordInput.setFilters(filters);

		passwordInput.addTextChangedListener(new PasswordTextWatcher(this, iconEntry));

		// 密码显示，check box
		CustomCheckBox checkBox = new CustomCheckBox(activity);
		checkBox.setText(StringLookup.get(StringIds.reg_show_pwd));
		checkBox.setInSdkVer(sdkVersion);
		// Starts unchecked, which matches the masked input type set on the field above.
		checkBox.setChecked(false, true);
		checkBox.setTextColor(Color.BLACK);
		checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		checkBox.setOnClickListener(new ShowPasswordListener(this));
		formLayout.addView(checkBox, params);

		// register button
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				DensityUtil.dip2px(activity, 47.0f));
		buttonParams.setMargins(0, DensityUtil.dip2px(activity, 5.0f), 0, DensityUtil.dip2px(activity, 5.0f));
		Button btn = new Button(activity);
		btn.setText(StringLookup.get(StringIds.reg_btn));
		resources.applyStateStyle(btn, -2046820336, -2046820335, 0);
		btn.setPadding(DensityUtil.dip2px(activity, 7.0f), DensityUtil.dip2px(activity, 13.0f),
				DensityUtil.dip2px(activity, 7.0f), DensityUtil.dip2px(activity, 13.0f));
		// Same entry point as the keyboard's Done, so both paths run the same checks.
		btn.setOnClickListener(new RegisterClickListener(this));
		btn.setTextColor(Color.WHITE);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		formLayout.addView(btn, buttonParams);

		// register agrement
		LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams contractParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		contractParams.setMargins(0, DensityUtil.dip2px(activity, 5.0f), 0, DensityUtil.dip2px(activity, 5.0f));
		// A new row for the contract box and link; the password row stays in passwordRow.
		rowView = new LinearLayout(activity);
		rowView.setOrientation(LinearLayout.HORIZONTAL);

		// check box
		contractCheckBox = new CustomCheckBox(activity);
		contractCheckBox.setInSdkVer(sdkVersion);
		// The box starts checked; the user has to uncheck it to hit the contract dialog.
		contractCheckBox.setChecked(true,true);
		contractCheckBox.setTextColor(Color.BLACK);
		contractCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		rowView.addView(contractCheckBox, wrapParams);

		// contract text
		TextView contractLink = new TextView(activity);

		contractLink.setText(StringLookup.get(StringIds.reg_user_contract));
		contractLink.setOnClickListener(new ContractClickListener(this));
		contractLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		contractLink.setTextColor(Color.parseColor("#32a124"));
		rowView.addView(contractLink, wrapParams);

		// Only read by the block below.
		boolean isExist = NetworkUtil.isAvailable(activity);
		// contractText is never assigned in this constructor, so this block is skipped and the
		// contract link keeps the colour set on contractLink whatever the network state.
		if(contractText != null){
			if(isExist){
				contractText.setTextColor(Color.parseColor("#32a124"));
			}else{
				contractText.setTextColor(Color.GRAY);
			}
		}
		formLayout.addView(rowView);

		// 提示
		TextView bottomTips = new TextView(activity);
		bottomTips.setText(StringLookup.get(StringIds.reg_phone_tips2));
		// Adds 12dp between lines on top of the normal spacing (multiplier 1).
		bottomTips.setLineSpacing(DensityUtil.dip2px(activity, 12.0f), 1);
		bottomTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
		bottomTips.setTextColor(Color.LTGRAY);
		formLayout.addView(bottomTips, params);
		
	}
	
	@Override
	public final void onRegisterResult(Map map) {
			// 提示
			ConfirmDialog confirmDialog = null;
			String dialogMessage = null;
			
			// The map must hold a String under "result", or this cast throws ClassCastException.
			String resultJson = (String) map.get("result");
			Logger.d("check", resultJson);
			// A parse error or a missing field ends in the catch, and then nothing is shown,
			// because confirmDialog is still null.
			try {
				JSONObject answer = new JSONObject(resultJson);
					switch(answer.getInt("regist_errno")) {
					case 0:
						// On success the listener gets a four-item list in this order: phone
						// number, password, "4", qid.
						String mobile_phone_number = answer.getString("mobile_phone_number");
						String mobile_password = answer.getString("mobile_password");
						String qid = answer.getString("qid");
						if (operationListener != null) {
							List<String> list = new ArrayList<String>();
							list.add(mobile_phone_number);
							list.add(mobile_password);
							list.add("4");
							list.add(qid);
							operationListener.onOperation("to_back_by_titlebar", list);
						} else {
							// With no listener, a dialog shows the phone number instead; its
							// confirm button has no click listener.
							dialogMessage = String.format(StringLookup.get(StringIds.reg_success), mobile_phone_number);
							confirmDialog = new ConfirmDialog(activity, sdkVersion);
							confirmDialog.setPositiveButton(StringLookup.get(StringIds.confirm), null);
						}
						break;
					case 1030:	//	手机号格式错误
						dialogMessage = StringLookup.get(StringIds.reg_phone_invalid);
						confirmDialog = new ConfirmDialog(activity, sdkVersion);
						confirmDialog.setPositiveButton(StringLookup.get(StringIds.reg_name_tab),
								new ConfirmListener(this));
						break;
					case 1037:	//	手机号已被使用
						dialogMessage = StringLookup.get(StringIds.reg_phone_inuse);
						confirmDialog = new ConfirmDialog(activity, sdkVersion);
						// Negative switches to name registration; positive finishes the activity
						// through BackLoginListener.
						confirmDialog.setNegativeButton(StringLookup.get(StringIds.reg_name_tab),
								new ReturnToNameListener(this));
						confirmDialog.setPositiveButton(StringLookup.get(StringIds.reg_back_login),
								new BackLoginListener(this));
						break;
				case 1060: // 密码无效
					// The password codes show an inline tip and leave confirmDialog null, so no
					// dialog follows.
					showTip(StringLookup.get(StringIds.reg_pwd_invalid));
					break;
				case 1070: // 密码太容易了
					showTip(StringLookup.get(StringIds.reg_pwd_poor));
					break;
				default:
					// Any other code shows the same invalid-phone message as 1030, with a button
					// to name registration.
					confirmDialog = new ConfirmDialog(activity, sdkVersion);
					dialogMessage = StringLookup.get(StringIds.reg_phone_invalid);
					confirmDialog.setPositiveButton(StringLookup.get(StringIds.reg_name_tab),
							new ErrorDialogListener(this));
						break;
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(confirmDialog != null) {
				confirmDialog.setMessage(dialogMessage);
				// Not cancelable, so the user has to press one of the buttons set above.
				confirmDialog.setCancelable(false);
				confirmDialog.show();
			}
	}
	
	/**
	 * 显示密码错误提示
	 * @param message 提示内容
	 */
	final void showTip(String message) {
		if (tipView != null) {
			((TextView) tipView.findViewById(10001)).setText(message);
		} else {
			// The overlay fills scrollContent, so the tip's margins are measured in
			// scrollContent's coordinates.
			FrameLayout tipLayout = new FrameLayout(activity);
			scrollContent.addView(tipLayout, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			// Read now: before the first layout this is 0. The row height, by contrast, is read
			// later in the posted runnable.
			int top = passwordRow.getTop();
			TextView tipText = new TextView(activity);
			// This id is how the reuse branch above finds the text view again.
			tipText.setId(10001);
			tipText.setText(message);
			tipText.setTextColor(Color.parseColor("#e46052"));
			resources.applyStyle(tipText, -2080374701);
			// These 4s are raw pixels, not dp.
			tipText.setPadding(4, 0, 4, 0);
			tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
			tipLayout.addView(tipText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// 布局完成后再定位提示
			tipText.setVisibility(View.INVISIBLE);
			tipText.post(new TipPositionRunnable(this, tipLayout, top, tipText));
			// Recorded so later calls reuse the overlay and hideTip can remove it.
			tipView = tipLayout;
		}
	}

	/**
	 * 校验密码、SIM 卡状态与协议勾选后提交注册
	 */
	static void submitRegister(RegisterSMS sms) {
		String password = sms.passwordInput.getText().toString();
		// Read on every call, even when a password check fails first.
		int simState = ((TelephonyManager) sms.activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
		if (TextUtils.isEmpty(password)) {
			sms.passwordInput.requestFocus();
			sms.showTip(StringLookup.get(StringIds.reg_pwd_empty));
		} else if (password.length() < 6) {
			sms.passwordInput.requestFocus();
			sms.showTip(String.format(StringLookup.get(StringIds.reg_pwd_too_short), 6));
		} else if (password.length() > 20) {
			sms.passwordInput.requestFocus();
			sms.showTip(String.format(StringLookup.get(StringIds.reg_pwd_too_long), 20));
		} else if (PasswordChecker.isWeak(password)) {
			sms.passwordInput.requestFocus();
			sms.showTip(StringLookup.get(StringIds.reg_pwd_poor));
		} else if (simState != TelephonyManager.SIM_STATE_READY) {
			new ConfirmDialog(sms.activity, sms.sdkVersion);
			ConfirmDialog dialog = new ConfirmDialog(sms.activity, sms.sdkVersion);
			dialog.setPositiveButton(StringLookup.get(StringIds.reg_name_tab), new NoSimDialogListener(sms));
			dialog.setMessage(StringLookup.get(StringIds.reg_phone_no_sim));
			dialog.setCancelable(true);
			dialog.show();
		} else if (!sms.contractCheckBox.isBoxChecked()) {
			ConfirmDialog dialog = new ConfirmDialog(sms.activity, sms.sdkVersion);
			dialog.setMessage(StringLookup.get(StringIds.reg_approve_contract));
			dialog.setNegativeButton(StringLookup.get(StringIds.reg_cancle), new ContractCancelListener(sms));
			dialog.setPositiveButton(StringLookup.get(StringIds.reg_back_check), new ContractBackCheckListener(sms));
			dialog.setCancelable(true);
			dialog.show();
		} else if (sms.operationListener != null) {
			// The other three arguments are null here; only the password and the result listener
			// are passed.
			sms.operationListener.onRegister(null, password, null, null, sms);
		}
	}

	/**
	 * Removes the overlay and clears tipView, so the next showTip rebuilds and repositions it.
	 * Runs on every focus change and every edit.
	 */
	static void hideTip(RegisterSMS sms) {
		if (sms.tipView != null) {
			sms.scrollContent.removeView(sms.tipView);
			sms.tipView = null;
		}
	}

	static void switchToNameRegister(RegisterSMS sms) {
		// Without a listener the switch does nothing.
		if (sms.operationListener != null) {
			sms.operationListener.onOperation("to_name_register", null);
		}
	}

	static void finishActivity(RegisterSMS sms) {
		sms.activity.finish();
	}

	/**
	 * Should be set before the user submits; otherwise registration never starts.
	 */
	public void setOperationListener(OperationListener operationListener) {
		this.operationListener = operationListener;
	}

	static class HandlerCallback extends Handler {
		/**
		 * Runs on the main looper, whatever thread builds it.
		 */
		HandlerCallback(RegisterSMS sms) {
			super(Looper.getMainLooper());
		}
	}

	/** The keyboard's Done submits. */
	static class PasswordEditorActionListener implements TextView.OnEditorActionListener {
		final RegisterSMS sms;

		PasswordEditorActionListener(RegisterSMS sms) {
			this.sms = sms;
		}

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Returning false for other actions leaves them to default handling; returning true
			// consumes Done.
			if (actionId != EditorInfo.IME_ACTION_DONE) {
				return false;
			}
			submitRegister(sms);
			return true;
		}
	}

	static class FocusChangeListener implements View.OnFocusChangeListener {
		final RegisterSMS sms;

		FocusChangeListener(RegisterSMS sms) {
			this.sms = sms;
		}

		public void onFocusChange(View v, boolean hasFocus) {
			hideTip(sms);
		}
	}

	static class ClearClickListener implements View.OnClickListener {
		final RegisterSMS sms;

		ClearClickListener(RegisterSMS sms) {
			this.sms = sms;
		}

		public void onClick(View v) {
			// Emptying the field triggers PasswordTextWatcher, which hides this icon and any tip.
			sms.passwordInput.setText("");
		}
	}

	/** Shows the clear icon while there is text; typing hides the tip. */
	static class PasswordTextWatcher implements android.text.TextWatcher {
		final RegisterSMS sms;
		final View icon;

		PasswordTextWatcher(RegisterSMS sms, View icon) {
			this.sms = sms;
			this.icon = icon;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(android.text.Editable s) {
			icon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			hideTip(sms);
		}
	}

	static class ShowPasswordListener implements View.OnClickListener {
		final RegisterSMS sms;

		ShowPasswordListener(RegisterSMS sms) {
			this.sms = sms;
		}

		public void onClick(View v) {
			// Reads the box state after the click: checked shows plain text, unchecked masks it.
			sms.passwordInput.setInputType(((CustomCheckBox) v).isChecked() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// Puts the cursor back at the end once the input type has changed.
			sms.passwordInput.setSelection(sms.passwordInput.length());
		}
	}

	static class RegisterClickListener implements View.OnClickListener {
		final RegisterSMS sms;

		RegisterClickListener(RegisterSMS sms) {
			this.sms = sms;
		}

		public void onClick(View v) {
			submitRegister(sms);
		}
	}

	static class ContractClickListener implements View.OnClickListener {
		final RegisterSMS sms;

		ContractClickListener(RegisterSMS sms) {
			this.sms = sms;
		}

		public void onClick(View v) {
			// Opening the contract is delegated to RegisterName.
			RegisterName.openContract(sms.activity);
		}
	}

	/** The dialogs' button to registration by name. */
	static class ConfirmListener implements View.OnClickListener {
		final RegisterSMS sms;

		ConfirmListener(RegisterSMS sms) {
			this.sms = sms;
		}

		public void onClick(View v) {
			switchToNameRegister(sms);
		}
	}

	static class ReturnToNameListener extends ConfirmListener {
		/**
		 * Adds nothing to ConfirmListener; only the class name differs, as with the two subclasses
		 * below.
		 */
		ReturnToNameListener(RegisterSMS sms) {
			super(sms);
		}
	}

	static class ErrorDialogListener extends ConfirmListener {
		ErrorDialogListener(RegisterSMS sms) {
			super(sms);
		}
	}

	static class NoSimDialogListener extends ConfirmListener {
		NoSimDialogListener(RegisterSMS sms) {
			super(sms);
		}
	}

	static class BackLoginListener implements View.OnClickListener {
		final RegisterSMS sms;

		BackLoginListener(RegisterSMS sms) {
			this.sms = sms;
		}

		public void onClick(View v) {
			// Closes the whole activity rather than switching pages.
			finishActivity(sms);
		}
	}

	/** Cancels this registration: the dialog closes and nothing is sent. */
	static class ContractCancelListener implements View.OnClickListener {
		ContractCancelListener(RegisterSMS sms) {
		}

		public void onClick(View v) {
		}
	}

	static class ContractBackCheckListener implements View.OnClickListener {
		final RegisterSMS sms;

		ContractBackCheckListener(RegisterSMS sms) {
			this.sms = sms;
		}

		public void onClick(View v) {
			// Re-checks the box only; the user must press register again to submit.
			sms.contractCheckBox.setChecked(true, false);
		}
	}

	/** Once laid out, puts the tip under the password row (top: the row's top) and shows it. */
	static class TipPositionRunnable implements Runnable {
		final RegisterSMS sms;
		final View tip;
		final int top;

		TipPositionRunnable(RegisterSMS sms, FrameLayout layout, int top, View tip) {
			this.sms = sms;
			this.top = top;
			this.tip = tip;
		}

		public void run() {
			// Example: if the row's top was 60px and its height is now 94px, the tip's topMargin
			// becomes 154px and its leftMargin becomes the row's left.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tip.getLayoutParams();
			params.leftMargin = sms.passwordRow.getLeft();
			params.topMargin = top + sms.passwordRow.getHeight();
			tip.setLayoutParams(params);
			tip.setVisibility(View.VISIBLE);
		}
	}
}
