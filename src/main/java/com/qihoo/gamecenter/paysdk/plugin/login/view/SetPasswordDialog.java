/*
 * Builds and runs a post-registration view that shows the phone account and its temporary
 * password, then lets the user either keep that password or set a new one. bind fills loginName
 * and tempPassword from a map, and submitPassword and restartWithPassword later read them. Tapping
 * the button or pressing Done on the keyboard calls submitPassword. An empty field relaunches the
 * host activity with the temporary password. A valid new password goes to the server in
 * SetPasswordTask, whose result reaches ResultHandler on the handler's thread. Success there
 * relaunches with the new password; failure shows the server message through showTip.
 * setManualLoginProgress must be called before a valid password is submitted.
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

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.register.util.PasswordChecker;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.plugin.common.utils.LogUtil;

import java.util.Map;
import android.os.AsyncTask;
import android.os.Message;
import com.qihoo.gamecenter.paysdk.plugin.api.AccountApi;
import com.qihoo.gamecenter.paysdk.plugin.util.PasswordEncryptor;
import org.json.JSONObject;

/**
 * 手机注册成功后设置密码的界面
 */
public class SetPasswordDialog extends RelativeLayout{
	
	/**
	 * Lower length bound. submitPassword rejects anything shorter, and the hint and too-short tip
	 * texts format this number in.
	 */
	private static final int ACCOUNT_PWD_MIN_LENGTH = 6;
	
	/**
	 * Upper length bound. The input's LengthFilter caps text at 20 characters, and submitPassword
	 * checks the length again.
	 */
	private static final int ACCOUNT_PWD_MAX_LENGTH = 20;
	
	/**
	 * Host activity. It is the Context for every child view, the target for hiding the keyboard,
	 * and both the launcher and the target class in restartWithPassword.
	 */
	Activity activity;
	
	/**
	 * Inner container with 16dp margins on all sides. Every row and the error tip are its
	 * children, so BELOW and ABOVE rules resolve against sibling ids inside it.
	 */
	private RelativeLayout contentLayout;
	/**
	 * Wrapper of the error tip currently shown, or null. showTip reuses it rather than adding a
	 * second tip, and clearTip removes it and resets it to null.
	 */
	private View tipLayout;
	
	/**
	 * 登录名（手机号）
	 */
	String loginName = null;
	
	/**
	 * 临时密码
	 */
	String tempPassword = null;
	
	/** 账号文字 */
	private TextView accountView;
	
	/** 临时密码文字 */
	private TextView tempPwdView;
	
	/** 密码输入框 */
	EditText passwordInput;
	
	Button confirmButton;
	
	
	static String[] messages = {
		String.format(StringLookup.getString(StringIds.reg_pwd_too_long), ACCOUNT_PWD_MAX_LENGTH),
		String.format(StringLookup.getString(StringIds.reg_pwd_too_short), ACCOUNT_PWD_MIN_LENGTH)
	};
	
	/**
	 * Launch intent. restartWithPassword clones it before adding extras, so the stored intent
	 * keeps its original extras across repeated attempts.
	 */
	private Intent baseIntent;
	
	private ThemeHelper themeHelper;
	
	private LoginCallback callback;
	
	private String accountName;
	
	/**
	 * Builds the whole view tree once; bind later changes only texts. Rows are stacked by id:
	 * title, account, temporary password, hint text, input row, then button row, each BELOW the
	 * previous one.
	 */
	@SuppressWarnings("deprecation")
	public SetPasswordDialog(Activity activity, String account, Intent startIntent, LoginCallback callback) {
		super(activity);
		this.activity = activity;
		this.accountName = account;
		this.baseIntent = startIntent;
		this.callback = callback;
		themeHelper = ThemeHelper.getInstance(this.activity);
		
		this.setBackgroundDrawable(themeHelper.getDrawable(-2080374753));
		
		// Fixed width of 320dp converted to pixels for the device density; the height wraps the
		// content.
		this.setLayoutParams(new LayoutParams(DensityUtil.dip2px(activity, 320), LayoutParams.WRAP_CONTENT));
		this.setGravity(Gravity.CENTER);
		
			RelativeLayout.LayoutParams rlp;
			
			int padding = DensityUtil.dip2px(activity, 16);
			
			rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rlp.leftMargin = padding;
			rlp.rightMargin = padding;
			rlp.topMargin = padding;
			rlp.bottomMargin = padding;
			
		contentLayout = new RelativeLayout(activity);
		contentLayout.setLayoutParams(rlp);
		this.addView(contentLayout);
		
			TextView descInput;
			LinearLayout inputLayout;
			RelativeLayout.LayoutParams rlpDesc;
			
			rlpDesc = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rlpDesc.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			
			descInput = new TextView(activity);
			descInput.setLayoutParams(rlpDesc);
			// Ids come from enum ordinals and must be distinct within contentLayout, since later
			// rows and the tip use them as anchors.
			descInput.setId(ViewId.SET_PWD_TITLE_ID.ordinal());
			descInput.setGravity(Gravity.CENTER);
			descInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
			descInput.setTextColor(Color.parseColor("#FF7F16"));
			descInput.getPaint().setFakeBoldText(true);
			descInput.setText(StringLookup.getString(StringIds.reg_phone_success));
			descInput.setCompoundDrawablePadding(DensityUtil.dip2px(activity, 5));

			themeHelper.setCompoundDrawable(descInput, 67108932, 0);
			
			contentLayout.addView(descInput);
			
			LinearLayout.LayoutParams llp;
			LinearLayout.LayoutParams hideTipslp;
			
			/** 添加账号提示文字 */
			rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rlp.topMargin = DensityUtil.dip2px(activity, 16);
			rlp.addRule(RelativeLayout.BELOW, ViewId.SET_PWD_TITLE_ID.ordinal());
			
			accountView = new TextView(activity);
			accountView.setLayoutParams(rlp);
			accountView.setId(ViewId.SET_PWD_ACCOUNT_ID.ordinal());
			accountView.setGravity(Gravity.CENTER_VERTICAL);
			accountView.setText(StringLookup.getString(StringIds.reg_phone_account));
			accountView.setTextColor(Color.BLACK);
			contentLayout.addView(accountView);
			
			/** 添加密码提示文字 */
			rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rlp.topMargin = DensityUtil.dip2px(activity, 16);
			rlp.addRule(RelativeLayout.BELOW, ViewId.SET_PWD_ACCOUNT_ID.ordinal());
			
			tempPwdView = new TextView(activity);
			tempPwdView.setLayoutParams(rlp);
			tempPwdView.setId(ViewId.SET_PWD_TEMP_PWD_ID.ordinal());
			tempPwdView.setGravity(Gravity.CENTER_VERTICAL);
			tempPwdView.setText(StringLookup.getString(StringIds.reg_phone_pwd));
			tempPwdView.setTextColor(Color.BLACK);
			contentLayout.addView(tempPwdView);
			
			
			/** 添加设置密码提示文字 */
			rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rlp.topMargin = DensityUtil.dip2px(activity, 16);
			rlp.bottomMargin = DensityUtil.dip2px(activity, 8);
			rlp.addRule(RelativeLayout.BELOW, ViewId.SET_PWD_TEMP_PWD_ID.ordinal());
			
			descInput = new TextView(activity);
			descInput.setLayoutParams(rlp);
			descInput.setId(ViewId.SET_PWD_TIPS_ID.ordinal());
			descInput.setGravity(Gravity.CENTER_VERTICAL);
			descInput.setText(StringLookup.getString(StringIds.reg_phone_set_pwd_tip));
			descInput.setTextColor(Color.parseColor("#666666"));

			
			contentLayout.addView(descInput);
			
			
			/** 添加密码输入框 */			
			rlpDesc = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 47));
			// The 47dp input row sits below the hint text. Its id anchors both the error tip,
			// placed ABOVE it, and the button row, placed BELOW it.
			rlpDesc.addRule(RelativeLayout.BELOW, ViewId.SET_PWD_TIPS_ID.ordinal());
			
			inputLayout = new LinearLayout(activity);
			inputLayout.setLayoutParams(rlpDesc);
			inputLayout.setId(ViewId.SET_PWD_VIEW_ID.ordinal());
			
			// Zero width with weight 1 gives the EditText all the width left after the label and
			// the clear icon.
			llp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			llp.weight =  1;
			
			hideTipslp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			inputLayout.setOrientation(LinearLayout.HORIZONTAL);
			themeHelper.setBackground(inputLayout, -2046820326);
			inputLayout.setPadding(DensityUtil.dip2px(activity, 5), 0, DensityUtil.dip2px(activity, 8), 0);
			inputLayout.setGravity(Gravity.CENTER_VERTICAL);
			
				TextView phoneTipsText = new TextView(activity);
				phoneTipsText.setTextColor(Color.BLACK);
				phoneTipsText.setText(StringLookup.getString(StringIds.pay_login_user_pwd_tip));
				phoneTipsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
				
				inputLayout.addView(phoneTipsText, hideTipslp);
			
				passwordInput = new EditText(activity);
				passwordInput.setTextColor(Color.BLACK);
				passwordInput.setSingleLine(true);
				passwordInput.setHintTextColor(Color.LTGRAY);
				passwordInput.setHint(String.format(StringLookup.getString(StringIds.reg_pwd_hint), ACCOUNT_PWD_MIN_LENGTH, ACCOUNT_PWD_MAX_LENGTH));
				passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
				passwordInput.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				passwordInput.setPadding(DensityUtil.dip2px(this.activity, 10), 0, 0, 0);
				// The Done action goes through EditorActionListener to submitPassword, the same
				// path as tapping the button.
				passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				passwordInput.setOnEditorActionListener(new EditorActionListener(this));
				passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this, activity));
				
				inputLayout.addView(passwordInput, llp);
				
				ImageView clearInput = new ImageView(this.activity);
				themeHelper.setBackground(clearInput, 67108877);
				// The clear icon starts hidden and is handed to PasswordTextWatcher's base class.
				clearInput.setVisibility(GONE);
				clearInput.setOnClickListener(new ClearInputClickListener(this));
				inputLayout.addView(clearInput, new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 20), DensityUtil.dip2px(activity, 20)));
				
				
				// Caps the field at ACCOUNT_PWD_MAX_LENGTH characters.
				InputFilter[] filters = {
						new InputFilter.LengthFilter(ACCOUNT_PWD_MAX_LENGTH)
				};
				passwordInput.setFilters(filters);
				passwordInput.addTextChangedListener(new PasswordTextWatcher(this, clearInput));

				
			contentLayout.addView(inputLayout);

			/** 开始游戏按钮 */
			RelativeLayout buttonParent;
			RelativeLayout.LayoutParams buttonlp;
			LinearLayout buttonLayout;
			
			buttonParent = contentLayout;
			buttonlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			buttonlp.addRule(RelativeLayout.BELOW, ViewId.SET_PWD_VIEW_ID.ordinal());
			buttonlp.topMargin = DensityUtil.dip2px(activity, 16);
			
			buttonLayout = new LinearLayout(this.activity);
			buttonLayout.setLayoutParams(buttonlp);			
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			buttonLayout.setGravity(Gravity.CENTER);
			
				LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this.activity, 47));
				confirmButton = new Button(this.activity);
				confirmButton.setId(ViewId.I_KNOW_VIEW_ID.ordinal());
				confirmButton.setLayoutParams(buttonParams);
				confirmButton.setGravity(Gravity.CENTER);
				confirmButton.setTextColor(Color.WHITE);
				confirmButton.setText(StringLookup.getString(StringIds.reg_start_game));
				confirmButton.setOnClickListener(nextClickListener);
			
				this.themeHelper.setStateBackground(confirmButton, -2046820266, -2046820265, -2046820265);
				
				buttonLayout.addView(confirmButton);
			buttonParent.addView(buttonLayout);

	}
	
	/**
	 * Handler() binds to the Looper of the constructing thread, so handleMessage runs on that
	 * thread, normally the UI thread.
	 */
	Handler resultHandler = new ResultHandler(this);
	
	/**
	 * Instance field initializers run right after super(activity) and before the rest of the
	 * constructor body, so this listener already exists when it is attached to confirmButton.
	 */
	private OnClickListener nextClickListener = new NextClickListener(this);	

	/**
	 * Shows one error tip at a time. If a tip exists, only its text is replaced. Otherwise a
	 * wrapper is placed ABOVE the input row and holds a text with id 10001.
	 */
	private  void showTip(String message) {
		TextView text;
		RelativeLayout messageLayout;
		
		if(tipLayout != null){
			// 10001 is the id given to the tip text further down in this method.
			text = (TextView)tipLayout.findViewById(10001);
			text.setText(message);
			return;
		}
		
			RelativeLayout.LayoutParams rlp;
		
		messageLayout = new RelativeLayout(activity);
		rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ABOVE, ViewId.SET_PWD_VIEW_ID.ordinal());
		contentLayout.addView(messageLayout, rlp);
		
		
		text = new TextView(activity);
		text.setId(10001);
		text.setText(message);
		text.setTextColor(Color.parseColor("#e46052"));
		themeHelper.setBackground(text, -2080374701);
		text.setPadding(4, 0, 4, 0);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		
		rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		messageLayout.addView(text, rlp);
		
		// The text starts invisible, and TipPositioner is posted to run later on the UI thread
		// instead of during this call.
		text.setVisibility(INVISIBLE);
		text.post(new TipPositioner(this, text));

		// Stored last, so the next showTip call takes the reuse branch at the top.
		tipLayout = messageLayout;
	}
	
	/**
	 * 校验输入的密码并提交；未输入时用临时密码登录
	 */
	void submitPassword(){
		// Checks run in order: empty, too short, too long, weak; only input that passes all of
		// them reaches the server. For example, "abc12" has 5 characters, fails the minimum of 6,
		// shows the too-short tip, and sends nothing.
		String password = this.passwordInput.getText().toString();
		if(!TextUtils.isEmpty(password)){
			if(password.length() < ACCOUNT_PWD_MIN_LENGTH){
				passwordInput.requestFocus();
				showTip(String.format(StringLookup.getString(StringIds.reg_pwd_too_short), ACCOUNT_PWD_MIN_LENGTH));
			}else if(password.length() > ACCOUNT_PWD_MAX_LENGTH){
				passwordInput.requestFocus();
				showTip(String.format(StringLookup.getString(StringIds.reg_pwd_too_long), ACCOUNT_PWD_MAX_LENGTH));
			}else if(PasswordChecker.isWeak(password)){
				passwordInput.requestFocus();
				showTip(StringLookup.getString(StringIds.reg_pwd_poor));
			}else{
				// Hides the keyboard and shows progress before the task starts. loginProgress is
				// used here without a null check.
				DensityUtil.hideSoftInput(activity);
				loginProgress.show(StringLookup.getString(StringIds.reg_set_pwd_process));
				LogUtil.d("TRACE_ACCOUNT", "\u4fee\u6539\u5bc6\u7801\u5f00\u59cb");
				new SetPasswordTask(this, password).execute(new Void[0]);
			}
		}else{
			// An empty field logs in with the temporary password from bind, which is null if the
			// bound map had no such entry.
			restartWithPassword(tempPassword);
		}
	}

	/**
	 * 自动登录
	 */
	void restartWithPassword(String password){
		// The clone gets the login name, the password and fixed marker extras, which are passed as
		// they are. The activity is then started for a result with request code 103.
		final Intent intent = (Intent) this.baseIntent.clone();
		intent.putExtra("login_name", loginName);
		intent.putExtra("login_pwd", password);
		intent.putExtra("login_type", "4");
		intent.putExtra("is_local_phone_account", "true");
		// Points the intent at the host activity's own class, so the host activity is launched
		// again carrying the login extras.
		intent.setClass(activity, activity.getClass());
		intent.putExtra("function_code", 10);
		intent.putExtra("is_internal_invoke", true);
		activity.startActivityForResult(intent, 103);
	}
	
	/**
	 * 清除错误提示
	 */
	void clearTip(){
		// Called from the focus and text-change listeners, so an error tip disappears as soon as
		// the user focuses or edits the field.
		if(tipLayout != null){
			contentLayout.removeView(tipLayout);
			tipLayout = null;
		}
	}
	
	/**
	 * loginProgress is only set through setManualLoginProgress, hence the null check.
	 */
	public final void hide() {
		this.setVisibility(GONE);
		if(loginProgress != null){
			loginProgress.hide();
		}
	}

	/**
	 * Resets the view to its base state, then fills it from the map. The keys mobile_phone_number
	 * and mobile_password become the login name and temporary password. With a null map, both stay
	 * null and the labels show only their prefix. The values are cast to String.
	 */
	public final void bind(Map map) {
		DensityUtil.hideSoftInput(activity);
		
		this.setVisibility(VISIBLE);
		confirmButton.setText(StringLookup.getString(StringIds.reg_start_game));
		clearTip();
		accountView.setText(StringLookup.getString(StringIds.reg_phone_account));
        tempPwdView.setText(StringLookup.getString(StringIds.reg_phone_pwd));
		
		// Cleared before reading, so values from an earlier bind never carry over when the map
		// lacks a key.
		loginName = null;
		tempPassword = null;
		if(map != null){
			loginName = (String) map.get("mobile_phone_number");
			tempPassword = (String) map.get("mobile_password");
			if(loginName != null){
				accountView.setText(StringLookup.getString(StringIds.reg_phone_account) + loginName);
			}
			if(tempPassword != null){
				tempPwdView.setText(StringLookup.getString(StringIds.reg_phone_pwd) + tempPassword);
			}
		}		
	}
	
	/**
	 * Progress indicator supplied from outside. submitPassword shows it, and ResultHandler hides
	 * it when the server reports failure.
	 */
	ManualLoginProgress loginProgress;

	public void setManualLoginProgress(ManualLoginProgress progress){
		this.loginProgress = progress;
	}	

	/**
	 * Button tap leads to submitPassword.
	 */
	static class NextClickListener implements View.OnClickListener {
		private final SetPasswordDialog dlg;

		NextClickListener(SetPasswordDialog dlg) {
			this.dlg = dlg;
		}

		@Override
		public void onClick(View v) {
			dlg.submitPassword();
		}
	}

	/**
	 * The done() hook of ScreenParts.DoneAction leads to submitPassword.
	 */
	static class EditorActionListener extends ScreenParts.DoneAction {
		private final SetPasswordDialog dlg;

		EditorActionListener(SetPasswordDialog dlg) {
			this.dlg = dlg;
		}

		@Override
		void done() {
			dlg.submitPassword();
		}
	}

	/**
	 * Gaining focus clears any error tip.
	 */
	static class PasswordFocusListener extends ScreenParts.FocusAction {
		private final SetPasswordDialog dlg;

		PasswordFocusListener(SetPasswordDialog dlg, Activity activity) {
			this.dlg = dlg;
		}

		@Override
		void focused() {
			dlg.clearTip();
		}
	}

	/**
	 * Text changes clear the tip; the clear icon goes to the base class.
	 */
	static class PasswordTextWatcher extends ScreenParts.InputWatcher {
		private final SetPasswordDialog dlg;

		PasswordTextWatcher(SetPasswordDialog dlg, View clearIcon) {
			super(clearIcon);
			this.dlg = dlg;
		}

		@Override
		void changed() {
			dlg.clearTip();
		}
	}

	/**
	 * Empties the password field.
	 */
	static class ClearInputClickListener implements View.OnClickListener {
		private final SetPasswordDialog dlg;

		ClearInputClickListener(SetPasswordDialog dlg) {
			this.dlg = dlg;
		}

		@Override
		public void onClick(View v) {
			dlg.passwordInput.setText("");
		}
	}

	/**
	 * Passes the tip text to ScreenParts.SlideIn, which does the placement.
	 */
	static class TipPositioner extends ScreenParts.SlideIn {
		TipPositioner(SetPasswordDialog dlg, TextView tip) {
			super(tip);
		}
	}

	/** Replaces the temporary password with the chosen one; the answer goes to the result handler. */
	static class SetPasswordTask extends AsyncTask<Void, Void, JSONObject> {
		/**
		 * dlg.loginName and dlg.tempPassword are read on the background thread when the request is
		 * built.
		 */
		private final SetPasswordDialog dlg;
		private final String password;

		SetPasswordTask(SetPasswordDialog dlg, String password) {
			this.dlg = dlg;
			this.password = password;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// The request sends the login name, the encrypted temporary password as "old" and the
			// encrypted new password as "pwd".
			return AccountApi.call("/pwd/set.json", "name", dlg.loginName, "old", PasswordEncryptor.encrypt(dlg.tempPassword),
					"pwd", PasswordEncryptor.encrypt(password));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// onPostExecute runs on the UI thread. The message carries the JSON result at index 0
			// and the plain new password at index 1, so the handler can log in with it.
			dlg.resultHandler.obtainMessage(0, new Object[] { result, password }).sendToTarget();
		}
	}

	/** The new password set: log in with it; else show the server's message. */
	static class ResultHandler extends Handler {
		private final SetPasswordDialog dlg;

		ResultHandler(SetPasswordDialog dlg) {
			this.dlg = dlg;
		}

		@Override
		public void handleMessage(Message msg) {
			JSONObject result = (JSONObject) ((Object[]) msg.obj)[0];
			// Only errno 0 counts as success; a missing errno defaults to -1 and takes the failure
			// path. For example, {"errno":0} relaunches with the new password.
			if (result.optInt("errno", -1) == 0) {
				dlg.restartWithPassword((String) ((Object[]) msg.obj)[1]);
				return;
			}
			// On failure, the progress is hidden and the server's errmsg is shown as the tip,
			// leaving the field as it is for another try.
			dlg.loginProgress.hide();
			dlg.showTip(result.optString("errmsg"));
		}
	}
}
