/*
 * Builds the first step of password recovery: a dialog view where the user types an account name,
 * phone number or email, checks it locally, then asks the server which phone is bound to it. The
 * constructor lays out a title, a status tip, an input row with a clear icon, a check button and a
 * bottom help link, each wired to a small nested listener that calls back into static helpers
 * taking the dialog. checkAccount either shows a red error tip or starts CheckAccountTask, whose
 * result updates the tip or moves the LoginCallback to another page. setManualLoginProgress must
 * be called before any check runs, since checkAccount and the task use the overlay without a null
 * check.
 */
package com.qihoo.gamecenter.paysdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableString;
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
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.paysdk.plugin.res.ViewFactory;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.paysdk.plugin.util.Logger;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import android.os.AsyncTask;
import com.qihoo.gamecenter.paysdk.plugin.api.AccountApi;
import java.util.HashMap;
import org.json.JSONObject;

public class FindPasswordInputDlg extends RelativeLayout {
	/**
	 * Only shown in the too-short message; the checks themselves use the literal 2.
	 */
	static int minNameLength = 2;
	Activity activity;
	LoginCallback callback;
	Intent intent;
	private String pageTag;
	private ThemeHelper resources = null;

	
	Button checkButton;
	EditText accountInput;
	ImageView clearButton;
	/**
	 * Reset to empty by checkAccount on every attempt.
	 */
	String pendingName;
	boolean verified;
	TextView tipText;

	
	/**
	 * Whether the top tip currently offers registration; updateRegisterTip compares against it to
	 * skip redraws that would change nothing.
	 */
	private boolean registerChecked = false;
	/**
	 * One listener serves both the close button and the check button, which it tells apart by
	 * object identity.
	 */
	private View.OnClickListener clickListener = new FindPasswordClickListener(this);
	
	ManualLoginProgress loginProgress;
	TextView forgotTipText;
	/**
	 * Holder of the red error tip built by showTip; null while no tip is shown, which is how
	 * showTip knows it must build a new one.
	 */
	private View tipLayout;
	
	public FindPasswordInputDlg(Activity activity, String pageTag, Intent intent, LoginCallback callback) {
		
		super(activity);
		this.activity = activity;
		this.pageTag = pageTag;
		this.intent = intent;
		this.callback = callback;
		this.resources = ThemeHelper.getInstance(activity);
		ViewFactory.getInstance();

		ViewFactory.setupDialog(activity, this);
		ViewFactory.getInstance();
		this.clearButton = ViewFactory.createCloseButton(activity, this.clickListener);
		addView(this.clearButton);
		ViewFactory.getInstance();
		View title = ViewFactory.createTitle(activity, ViewId.FIND_PWD_INPUT_TITLE_ID.ordinal(), 74, 67108887);
		addView(title);
		
		
		// Each row is placed BELOW the previous row's ViewId ordinal, so changing a row's id means
		// updating the rule of the row beneath it.
		RelativeLayout.LayoutParams tipLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tipLayout.addRule(RelativeLayout.BELOW, ViewId.FIND_PWD_INPUT_TITLE_ID.ordinal());
		LinearLayout tipTextLayout = new LinearLayout(activity);
		tipTextLayout.setLayoutParams(tipLayout);
		tipTextLayout.setId(ViewId.FIND_PWD_INPUT_FIRST_CHOICE_TIP_ID.ordinal());
		tipTextLayout.setOrientation(LinearLayout.HORIZONTAL);
		tipTextLayout.setGravity(Gravity.CENTER_VERTICAL);
		ViewFactory.getInstance();
		View tipIcon = ViewFactory.createTipIcon(activity);
		tipTextLayout.addView(tipIcon);
		
		this.tipText = new TextView(activity);
		LinearLayout.LayoutParams tipTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tipTextParams.leftMargin = DensityUtil.dip2px(activity, 8.0F);
		this.tipText.setGravity(Gravity.CENTER_VERTICAL);
		this.tipText.setTextColor(Color.BLACK);
		this.tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		this.tipText.setLayoutParams(tipTextParams);
		// init=true forces the text even though registerChecked already equals false; with false
		// only plain text is set, so accountInput, not created yet, is never read here.
		updateRegisterTip(false, true);
		tipTextLayout.addView(this.tipText);
		addView(tipTextLayout);
		
		
		RelativeLayout.LayoutParams phoneNumberInputLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 47.0F));
		phoneNumberInputLayoutParams.addRule(RelativeLayout.BELOW, ViewId.FIND_PWD_INPUT_FIRST_CHOICE_TIP_ID.ordinal());
		phoneNumberInputLayoutParams.topMargin = DensityUtil.dip2px(activity, 14.0F);
		LinearLayout.LayoutParams labellp;
		// Width 0 with weight 1 lets the EditText take whatever width the label and the 34dp clear
		// icon leave.
		LinearLayout.LayoutParams phoneNumberInputParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		phoneNumberInputParams.weight = 1.0F;
		
		LinearLayout phoneNumberInputLayout = new LinearLayout(activity);
		phoneNumberInputLayout.setLayoutParams(phoneNumberInputLayoutParams);
		phoneNumberInputLayout.setId(ViewId.FIND_PWD_INPUT_PHONENUMBER_INPUT_ID.ordinal());
		
		labellp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		phoneNumberInputLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.resources.applyDrawable(phoneNumberInputLayout, -2046820326);
		phoneNumberInputLayout.setPadding(DensityUtil.dip2px(activity, 5.0F), 0, 0, 0);
		phoneNumberInputLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView phone_textview_label = new TextView(activity);
		phone_textview_label.setTextColor(Color.BLACK);
		phone_textview_label.setText(StringLookup.getString(StringIds.find_pwd_input_edit_txt));
		phone_textview_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		phoneNumberInputLayout.addView(phone_textview_label, labellp);
		
		this.accountInput = new EditText(activity);
		this.accountInput.setTextColor(Color.BLACK);
		this.accountInput.setSingleLine(true);
		this.accountInput.setHintTextColor(Color.LTGRAY);
		this.accountInput.setHint(StringLookup.getString(StringIds.find_pwd_input_edit_hint));
		this.accountInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		this.accountInput.setBackgroundColor(Color.TRANSPARENT);
		this.accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
		this.accountInput.setPadding(DensityUtil.dip2px(this.activity, 10.0F), 0, 0, 0);
		// The keyboard shows a Done key whose event reaches AccountEditorActionListener.
		this.accountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		this.accountInput.setOnEditorActionListener(new AccountEditorActionListener(this));
		this.accountInput.setOnFocusChangeListener(new AccountFocusChangeListener(this, activity));
		phoneNumberInputLayout.addView(this.accountInput, phoneNumberInputParams);
		int padding = DensityUtil.dip2px(activity, 8.0F);
		
		
		final ImageView clearIcon = new ImageView(activity);
		this.resources.applyDrawable(clearIcon, 67108877);
		// The clear icon stays hidden until AccountTextWatcher changes it.
		clearIcon.setVisibility(View.GONE);
		clearIcon.setOnClickListener(new ClearInputClickListener(this));
		labellp = new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 34.0F), DensityUtil.dip2px(activity, 34.0F));
		
		phoneNumberInputLayout.addView(clearIcon, labellp);
		
		clearIcon.setPadding(padding, padding, padding, padding);
		// Registered only after the icon exists, because the watcher receives the icon so it can
		// toggle it.
		this.accountInput.addTextChangedListener(new AccountTextWatcher(this, clearIcon));
		addView(phoneNumberInputLayout);
		
		RelativeLayout.LayoutParams layoutParams;
		ViewFactory.getInstance();
		// The factory returns the button with RelativeLayout params already set; they are read,
		// given a BELOW rule and a margin, and reapplied.
		this.checkButton = ViewFactory.createButton(activity, this.clickListener, ViewId.FIND_PWD_INPUT_CHECK_PHONENUMBER_ID.ordinal(), StringIds.find_pwd_input_btn_txt);
		layoutParams = (RelativeLayout.LayoutParams) this.checkButton.getLayoutParams();
		layoutParams.addRule(RelativeLayout.BELOW, ViewId.FIND_PWD_INPUT_PHONENUMBER_INPUT_ID.ordinal());
		layoutParams.topMargin = DensityUtil.dip2px(activity, 10.0F);
		this.checkButton.setLayoutParams(layoutParams);
		addView(this.checkButton);
		
		RelativeLayout.LayoutParams forgotLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		forgotLayout.addRule(RelativeLayout.BELOW, ViewId.FIND_PWD_INPUT_CHECK_PHONENUMBER_ID.ordinal());
		forgotLayout.topMargin = DensityUtil.dip2px(activity, 10.0F);
		LinearLayout forgotTipLayout = new LinearLayout(activity);
		forgotTipLayout.setLayoutParams(forgotLayout);
		forgotTipLayout.setId(ViewId.FIND_PWD_INPUT_SECOND_CHOICE_ID.ordinal());
		forgotTipLayout.setGravity(Gravity.TOP);
		forgotTipLayout.setOrientation(LinearLayout.HORIZONTAL);
		ImageView smallImage = new ImageView(activity);
		this.resources.applyDrawable(smallImage, 67108879);
		smallImage.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 9.0F), DensityUtil.dip2px(activity, 9.0F));
		imageLP.rightMargin = DensityUtil.dip2px(activity, 8.0F);
		imageLP.topMargin = DensityUtil.dip2px(activity, 5.0F);
		smallImage.setLayoutParams(imageLP);
		forgotTipLayout.addView(smallImage);
		this.forgotTipText = new TextView(activity);
		this.forgotTipText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.forgotTipText.setGravity(Gravity.CENTER_VERTICAL);
		this.forgotTipText.setTextColor(Color.BLACK);
		this.forgotTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		SpannableString spannableString = new SpannableString(StringLookup.getString(StringIds.find_pwd_input_tip2));
		DensityUtil.setClickableText(this.forgotTipText, spannableString, new LinkClickListener(this), 9 , 13 , 8 , 14);
		
		forgotTipLayout.addView(this.forgotTipText);
		addView(forgotTipLayout);
	}

	// Maps a server error code to its message; other codes keep the given message.
	static String getServerErrorMessage(int code, String message) {
		// For example 1351 yields the wrong-code text, while 9999 returns the message passed in
		// unchanged.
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
				message = StringLookup.getString(StringIds.serverret_pwd_set_toomuch_times);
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
	 * Relaunches the host Activity's own class with the original extras plus function_code 6 and
	 * the name to register, for a result under request code 102, then hides this dialog.
	 */
	static void startRegister(FindPasswordInputDlg dlg, String name) {
		Intent intent = new Intent(dlg.activity, dlg.activity.getClass());
		intent.putExtras(dlg.intent.getExtras());
		intent.putExtra("function_code", 6);
		intent.putExtra("register_name", name);
		dlg.activity.startActivityForResult(intent, 102);
		dlg.hide();
	}

	/**
	 * Entry used by the nested classes; it passes init=false, so a call that keeps the state
	 * unchanged does nothing.
	 */
	static void setRegisterChecked(FindPasswordInputDlg dlg, boolean registed) {
		dlg.updateRegisterTip(registed, false);
	}
	
	/**
	 * With init false, a value equal to registerChecked returns at once. False restores the plain
	 * tip; true rereads the account and shows a clickable registration link only if the name could
	 * be registered, otherwise a third tip text.
	 */
	final void updateRegisterTip(boolean registed, boolean init) {
		if (!init) {
			if (this.registerChecked == registed) {
				return;
			}
		}
		
		this.registerChecked = registed;
		if (!this.registerChecked) {
			this.tipText.setText(StringLookup.getString(StringIds.find_pwd_input_tip1_1));
		} else {
			String input = this.accountInput.getText().toString();
			boolean done = false;
			Logger.log("FindPasswordInputDlg", "to check username for register +++++++ " + input);
			
			
			// Rejects empty input, fewer than 2 chars, digits only, or a case-insensitive 360U
			// prefix; for example "12345" fails here as digits only and gets the third tip.
			if (!(TextUtils.isEmpty(input) || input.length() < 2 || TextUtils.isDigitsOnly(input) || input.toUpperCase(Locale.getDefault()).startsWith("360U"))) {
				if (Pattern.matches("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$", input)) {
					if (100 >= input.length()) {
						done = true;
					}
				} else if (14 >= input.length() && Pattern.matches("[a-z0-9A-Z_]+", input)) {
					done = true;
				}
			}
			
			if (done) {
				SpannableString spannableString = new SpannableString(StringLookup.getString(StringIds.find_pwd_input_tip1_2));
				DensityUtil.setClickableText(this.tipText, spannableString, new LinkClickListener(this), 12, 16, 11 , 17);
			} else {
				this.tipText.setText(StringLookup.getString(StringIds.find_pwd_input_tip1_3));
			}
		}
		
	}
	
	/**
	 * Does nothing when no tip exists; clearing the field makes the next showTip build a fresh
	 * tip.
	 */
	final void removeTip() {
		if (this.tipLayout != null) {
			removeView(this.tipLayout);
			this.tipLayout = null;
		}
	}
	/**
	 * An existing tip is reused by replacing the text of its child with id 10001; otherwise a new
	 * layout is added above the input row.
	 */
	private void showTip(String tip) {
		if (this.tipLayout != null) {
			((TextView) this.tipLayout.findViewById(10001)).setText(tip);
			return;
		}
		
		
		
		RelativeLayout layout = new RelativeLayout(this.activity);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ABOVE, ViewId.FIND_PWD_INPUT_PHONENUMBER_INPUT_ID.ordinal());
		// The negative bottom margin pulls the tip 14dp down so it overlaps the top edge of the
		// input row.
		rlp.bottomMargin = DensityUtil.dip2px(this.mContext, -14.0F);
		addView(layout, rlp);
		TextView textView = new TextView(this.activity);
		textView.setId(10001);
		textView.setText(tip);
		textView.setTextColor(Color.parseColor("#e46052"));
		this.resources.applyDrawable(textView, -2080374701);
		textView.setPadding(4, 0, 4, 0);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		layout.addView(textView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Created INVISIBLE and shown by a posted runnable, which runs after this view is
		// attached and laid out.
		textView.setVisibility(INVISIBLE);
		textView.post(new ShowTipRunnable(this, textView));
		this.tipLayout = layout;
	}

	/**
	 * Lengths 2 to 100 go on to the type checks and anything else gets the length tip; an
	 * all-numeric account must be exactly 11 digits and pass isPhoneNumber, so a 10-digit entry
	 * gets the length tip.
	 */
	static void checkAccount(FindPasswordInputDlg dlg) {
		boolean valid = true;
		String account = dlg.accountInput.getText().toString();
		dlg.pendingName = "";
		if (TextUtils.isEmpty(account)) {
			dlg.showTip(StringLookup.getString(StringIds.serverret_account_empty));
		} else if (account.length() >= 2 && account.length() <= 100) {
			if (DensityUtil.isNumeric(account)) {
				if (account.length() != 11) {
					dlg.showTip(StringLookup.getString(StringIds.serverret_account_length));
					return;
				}
				if (!DensityUtil.isPhoneNumber(account)) {
					dlg.showTip(StringLookup.getString(StringIds.serverret_account_format_wronge));
					return;
				}
			} else {
				// For other names an email up to 100 chars passes; any other name over 14 chars,
				// or holding a character containsSpecialChar rejects, gets a tip, so "abc<d" fails
				// on the '<'.
				Logger.log("FindPasswordInputDlg", "to check username +++++++ " + account);
				if (TextUtils.isEmpty(account)) {
					dlg.showTip(StringLookup.getString(StringIds.reg_name_empty));
					valid = false;
				} else if (account.length() < 2) {
					dlg.showTip(String.format(StringLookup.getString(StringIds.reg_name_too_short), Integer.valueOf(minNameLength)));
					valid = false;
				} else if (Pattern.matches("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$", account)) {
					if (account.length() > 100) {
						dlg.showTip(String.format(StringLookup.getString(StringIds.reg_mail_too_long), Integer.valueOf(100)));
						valid = false;
					}
				} else if (account.length() > 14) {
					dlg.showTip(String.format(StringLookup.getString(StringIds.reg_name_too_long), Integer.valueOf(14)));
					valid = false;
				} else if (containsSpecialChar(account)) {
					dlg.showTip(StringLookup.getString(StringIds.reg_name_with_special));
					valid = false;
				}
				if (!valid) {
					return;
				}
			}
			// The keyboard is hidden and the overlay shown before the task starts; loginProgress
			// must already be set, and onPostExecute hides it again.
			DensityUtil.hideSoftInput(dlg.activity);
			dlg.loginProgress.show("\u6b63\u5728\u9a8c\u8bc1...");
			new CheckAccountTask(dlg).execute(new Void[0]);
		} else {
			dlg.showTip(StringLookup.getString(StringIds.serverret_account_length));
		}
	}
	
	/**
	 * Returns true at the first of = % < > ' " & ^ found; an empty name holds none and gives
	 * false.
	 */
	static boolean containsSpecialChar(String name) {
		char[] chars = name.toCharArray();
		boolean found = false;
		for (char c : chars) {
			if (c == '=' || c == '%' || c == '<' || c == '>' || c == '\'' || c == '"' || c == '&' || c == '^') {
				found = true;
				break;
			}
		} 
		return found;
	}

	// Compares the last 11 digits of the number with the device's own phone number.
	static boolean isLocalPhoneNumber(FindPasswordInputDlg dlg, String number) {
		boolean same = false;
		// Both numbers need at least 11 chars or the result is false; a 13-char entry with a
		// country prefix compares its last 11 chars with the last 11 of the device number.
		if (!TextUtils.isEmpty(number) && number.length() >= 11) {
			String tail = number.substring(number.length() - 11, number.length());
			String localPhoneNumber = Utils.getLocalPhoneNumber(dlg.mContext);
			if (!TextUtils.isEmpty(localPhoneNumber) && localPhoneNumber.length() >= 11) {
				same = localPhoneNumber.substring(localPhoneNumber.length() - 11, localPhoneNumber.length()).equals(tail);
			}
		}
		return same;
	}

	static void showError(FindPasswordInputDlg dlg, String tip) {
		dlg.showTip(tip);
	}
	
	/**
	 * The progress overlay and the error tip go with the dialog, so neither is still up when the
	 * dialog is shown again.
	 */
	public final void hide() {
		setVisibility(GONE);
		if (this.loginProgress != null) {
			this.loginProgress.hide();
		}
		removeTip();
	}
	
	/**
	 * Clears the input, then refills it from the find_pwd_account entry of params with the cursor
	 * at its end; null params or an empty value leave it empty, and focus goes to the input last.
	 */
	public final void show(Map params) {
		setVisibility(VISIBLE);
		accountInput.setText("");
		if(params!=null){
			String account=(String) params.get("find_pwd_account");
			if(!TextUtils.isEmpty(account)){
				accountInput.setText(account);
				int pos=account.length();
				Selection.setSelection(accountInput.getText(), pos);
			}
		}
		
		accountInput.requestFocus();
	}

	public void setManualLoginProgress(ManualLoginProgress progress) {
		this.loginProgress = progress;
	}

	static class FindPasswordClickListener implements View.OnClickListener {
		private final FindPasswordInputDlg dlg;

		FindPasswordClickListener(FindPasswordInputDlg dlg) {
			this.dlg = dlg;
		}

		@Override
		public void onClick(View v) {
			// Any other view, such as the close button, returns to the login page.
			if (v == dlg.checkButton) {
				checkAccount(dlg);
			} else {
				dlg.callback.changeTo(LoginPageController.LOGIN, null, "FindPasswordInputDlg,close");
			}
		}
	}

	static class AccountEditorActionListener extends ScreenParts.DoneAction {
		private final FindPasswordInputDlg dlg;

		AccountEditorActionListener(FindPasswordInputDlg dlg) {
			this.dlg = dlg;
		}

		/**
		 * The keyboard's Done key runs the same check as the check button.
		 */
		@Override
		void done() {
			checkAccount(dlg);
		}
	}

	static class AccountFocusChangeListener extends ScreenParts.FocusAction {
		private final FindPasswordInputDlg dlg;

		AccountFocusChangeListener(FindPasswordInputDlg dlg, Activity activity) {
			this.dlg = dlg;
		}

		/**
		 * Focusing the input hides the current error tip.
		 */
		@Override
		void focused() {
			dlg.removeTip();
		}
	}

	/** A changed account drops the tip and the registration offer of the last check. */
	static class AccountTextWatcher extends ScreenParts.InputWatcher {
		private final FindPasswordInputDlg dlg;

		AccountTextWatcher(FindPasswordInputDlg dlg, View clearIcon) {
			super(clearIcon);
			this.dlg = dlg;
		}

		@Override
		void changed() {
			dlg.removeTip();
			setRegisterChecked(dlg, false);
		}
	}

	static class ClearInputClickListener implements View.OnClickListener {
		private final FindPasswordInputDlg dlg;

		ClearInputClickListener(FindPasswordInputDlg dlg) {
			this.dlg = dlg;
		}

		@Override
		public void onClick(View v) {
			dlg.accountInput.setText("");
		}
	}

	/** The link in the bottom tip opens the help page; the one in the top tip registers the name. */
	static class LinkClickListener implements View.OnClickListener {
		private final FindPasswordInputDlg dlg;

		LinkClickListener(FindPasswordInputDlg dlg) {
			this.dlg = dlg;
		}

		@Override
		public void onClick(View v) {
			if (v == dlg.forgotTipText) {
				dlg.callback.changeTo(LoginPageController.FIND_PASSWORD_HELP, null, "FindPasswordInputDlg,help");
			} else {
				startRegister(dlg, dlg.accountInput.getText().toString());
			}
		}
	}

	static class ShowTipRunnable extends ScreenParts.SlideIn {
		ShowTipRunnable(FindPasswordInputDlg dlg, TextView tip) {
			super(tip);
		}
	}

	/**
	 * Asks the server for the account's bound phone, which gets an SMS code. A code the server could
	 * hand to this very phone skips typing it; no bound phone leads to the help page; an unknown
	 * account offers registration.
	 */
	static class CheckAccountTask extends AsyncTask<Void, Void, JSONObject> {
		private final FindPasswordInputDlg dlg;
		private final String account;

		CheckAccountTask(FindPasswordInputDlg dlg) {
			this.dlg = dlg;
			// Read here on the UI thread at construction, so doInBackground never touches the
			// EditText and later edits do not change the request.
			this.account = dlg.accountInput.getText().toString();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Runs on the background thread, sending the account and the device's phone number to
			// /account/find.json.
			return AccountApi.call("/account/find.json", "account", account, "local_phone", Utils.getLocalPhoneNumber(dlg.activity));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			dlg.loginProgress.hide();
			// A missing errno counts as -1. On any error or missing data only 1036, account not
			// found, turns the registration offer on, other codes turn it off, and the tip text
			// comes from getServerErrorMessage with the server's errmsg as fallback.
			int errno = result.optInt("errno", -1);
			JSONObject data = result.optJSONObject("data");
			if (errno != 0 || data == null) {
				setRegisterChecked(dlg, errno == 1036);
				showError(dlg, getServerErrorMessage(errno, result.optString("errmsg")));
				return;
			}
			String phone = data.optString("phone_number");
			// A success without a bound phone number leads to the help page.
			if (TextUtils.isEmpty(phone)) {
				dlg.callback.changeTo(LoginPageController.FIND_PASSWORD_HELP, null, "FindPasswordInputDlg,no phone");
				return;
			}
			Map<String, String> next = new HashMap<String, String>();
			next.put("phone_number", phone);
			next.put("login_account", account);
			// The server's code goes on only when the bound phone matches the device; otherwise
			// the next page gets the server's sms_wait_cost instead.
			if (data.has("smscode") && isLocalPhoneNumber(dlg, phone)) {
				next.put("smscode", data.optString("smscode"));
				dlg.callback.changeTo(LoginPageController.RESET_WITH_SMS_CODE, next, "FindPasswordInputDlg,local phone");
			} else {
				next.put("sms_wait_cost", data.optString("sms_wait_cost"));
				dlg.callback.changeTo(LoginPageController.RESET_WITHOUT_SMS_CODE, next, "FindPasswordInputDlg,code sent");
			}
		}
	}
}
