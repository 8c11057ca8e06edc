/*
 * Builds a form that removes the phone binding from the current account after the user proves the
 * login password. The Next button and the keyboard's done action both call submit. In password
 * mode it logs in with the stored phone and an MD5 hash of the password, and LoginCallback then
 * either unbinds at once or, when the account has no user name, calls switchToUserNameMode. A user
 * name that passes the local rules is checked by AccountNameCheckTask before the unbind. Every
 * server answer goes through checkAnswer, which re-enables the buttons on error. A successful
 * unbind clears the stored phone and hands the server's JSON to listener, while Cancel hands it
 * null.
 */
package com.qihoo.gamecenter.paysdk.plugin.accountBind.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.task.AccountNameCheckTask;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.plugin.common.GarvoTorMd5Util;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.pay.OutRes;
import com.qihoo.gamecenter.plugin.common.task.QucDelAccountBind;
import com.qihoo.gamecenter.plugin.common.task.QucLogin;
import com.qihoo.gamecenter.plugin.common.task.QucTask;
import com.qihoo.gamecenter.plugin.common.utils.ToastUtil;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONObject;

import java.util.Locale;
import java.util.regex.Pattern;

public class UnbindPhoneView extends LinearLayout {

	/**
	 * activity and intent are read by submit and the tasks it starts.
	 */
	Activity activity;
	Intent intent;
	TextView titleView;
	TextView passwordLabel;
	EditText passwordInput;
	Button cancelButton;
	Button nextButton;
	UnbindListener listener;

	private boolean landscape;
	private ThemeHelper resourceHelper;

	/**
	 * Set by switchToUserNameMode; from then on, submit treats the input field as a user name.
	 */
	boolean userNameMode = false;

	private View.OnClickListener cancelListener = new CancelClickListener(this);

	private View.OnClickListener nextListener = new NextClickListener(this);

	/**
	 * Asks for the login password before the phone binding is removed; can switch to a
	 * user name form.
	 */
	@SuppressWarnings("deprecation")
	public UnbindPhoneView(Activity activity, Intent intent) {
		// The private constructor only calls the LinearLayout super constructor; all widgets are
		// built below.
		this(activity);

		this.intent = intent;
		this.activity = activity;
		// Opened by the host on its own, the result goes to the host's callback.
		this.listener = result -> {
			((ActivityInitInterface) activity).execCallback(result);
			// The default listener passes the result to the host and closes the activity, so the
			// activity must implement ActivityInitInterface.
			activity.finish();
		};
		this.resourceHelper = ThemeHelper.getInstance(this.mContext);

		// A missing extra counts as landscape.
		this.landscape = intent.getBooleanExtra("screen_orientation", true);
		int margin = Utils.dip2px(this.activity, 20.0F);
		setOrientation(VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.titleView = new TextView(this.activity);
		this.titleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(this.activity, 14.7F));
		this.titleView.setTextColor(Color.rgb(76, 76, 76));
		addView(this.titleView);

		// Landscape uses 15dp spacing instead of 20dp to save vertical room.
		if (this.landscape) {
			margin = Utils.dip2px(this.activity, 15.0F);
		}

		LayoutParams passwordRowParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, Utils.dip2px(this.activity, 47.0F));
		passwordRowParams.topMargin = margin;
		int padding = Utils.dip2px(this.activity, 8.0F);

		LinearLayout passwordRow = new LinearLayout(this.activity);
		passwordRow.setLayoutParams(passwordRowParams);
		passwordRow.setGravity(Gravity.CENTER_VERTICAL);
		passwordRow.setOrientation(LinearLayout.HORIZONTAL);
		this.resourceHelper.applyBackground(passwordRow, -2080374719);
		passwordRow.setPadding(padding, 0, 0, 0);
		addView(passwordRow);

		this.passwordLabel = new TextView(this.activity);
		this.passwordLabel.setText(OutRes.getString(OutRes.string.login_password_is));
		this.passwordLabel.setTextColor(Color.rgb(76, 76, 76));
		this.passwordLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(this.activity, 13.3F));
		passwordRow.addView(this.passwordLabel);

		this.passwordInput = new EditText(this.activity);
		this.passwordInput.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.passwordInput.setHint(OutRes.getString(OutRes.string.input_password_hint));
		this.passwordInput.setBackgroundColor(Color.TRANSPARENT);
		this.passwordInput.setGravity(Gravity.CENTER_VERTICAL);
		this.passwordInput.setSingleLine();
		// The password variation masks the typed characters; switchToUserNameMode later drops it.
		this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		this.passwordInput.setHintTextColor(Color.LTGRAY);
		this.passwordInput.setTextColor(Color.rgb(76, 76, 76));
		this.passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(this.activity, 13.3F));
		this.passwordInput.setPadding(padding, 0, padding, 0);
		this.passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// The keyboard's done key submits the form, just as Next does.
		this.passwordInput.setOnEditorActionListener(new PasswordEditorActionListener(this));

		passwordRow.addView(this.passwordInput);

		Drawable nextNormal = this.resourceHelper.getDrawable(-2080374727);
		Drawable nextPressed = this.resourceHelper.getDrawable(-2080374726);
		this.nextButton = new Button(this.activity);
		this.nextButton.setGravity(Gravity.CENTER);
		this.nextButton.setTextColor(Color.WHITE);
		this.nextButton.setText(OutRes.getString(OutRes.string.next_step));
		this.nextButton.setOnClickListener(nextListener);
		ThemeHelper.setStateBackground(this.nextButton, nextNormal, nextPressed, nextNormal);

		Drawable cancelNormal = this.resourceHelper.getDrawable(-2080374725);
		Drawable cancelPressed = this.resourceHelper.getDrawable(-2080374724);
		this.cancelButton = new Button(this.activity);
		this.cancelButton.setGravity(Gravity.CENTER);
		this.cancelButton.setTextColor(Color.BLACK);
		this.cancelButton.setText(OutRes.getString(OutRes.string.cancel));
		// Cancel stays hidden until setCancelEnable(true) is called.
		this.cancelButton.setVisibility(View.GONE);
		ThemeHelper.setStateBackground(this.cancelButton, cancelNormal, cancelPressed, cancelNormal);
		this.cancelButton.setOnClickListener(cancelListener);

		LayoutParams buttonRowParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		buttonRowParams.topMargin = margin;

		LinearLayout btnLayout = new LinearLayout(this.activity);
		btnLayout.setGravity(Gravity.CENTER);
		// In landscape, Cancel and Next share the row with equal weights and a 15dp gap between
		// them; in portrait, Next sits above Cancel.
		if (this.landscape) {
			btnLayout.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams cancelBtnParams = new LayoutParams(0, Utils.dip2px(this.activity, 47.0F), 1);
			cancelBtnParams.rightMargin = Utils.dip2px(this.activity, 15.0F);
			btnLayout.addView(this.cancelButton, cancelBtnParams);
			btnLayout.addView(this.nextButton, new LayoutParams(0, Utils.dip2px(this.activity, 47.0F), 1));
		} else {
			btnLayout.setOrientation(VERTICAL);
			btnLayout.addView(this.nextButton, new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(this.activity, 47.0F)));

			LayoutParams cancelBtnParams = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(
					this.activity, 47.0F));
			cancelBtnParams.topMargin = margin;
			btnLayout.addView(this.cancelButton, cancelBtnParams);
		}
		
		addView(btnLayout, buttonRowParams);
	}

	private UnbindPhoneView(Context context) {
		super(context);
	}

	/**
	 * Handles the next button: validates and submits the new user name in user name mode,
	 * otherwise verifies the entered password by logging in.
	 */
	static void submit(UnbindPhoneView view) {
		boolean valid = true;
		// The keyboard is hidden before any toast or request.
		Utils.inputMethodHideNotAlways(view.activity);
		if (view.userNameMode) {
			String name = view.passwordInput.getText().toString().trim();
			Activity activity = view.activity;
			// Only the first failed rule is shown. For example, "1" is reported as too short
			// rather than digits-only, and "360user" fails the prefix rule, which is checked
			// case-insensitively.
			if (TextUtils.isEmpty(name)) {
				ToastUtil.show2Bottom(activity, OutRes.getString(OutRes.string.pay_login_name_can_not_be_empty));
				valid = false;
			} else if (name.length() < 2) {
				ToastUtil.show2Bottom(activity,
						String.format(OutRes.getString(OutRes.string.reg_name_too_short), Integer.valueOf(2)));
				valid = false;
			} else if (TextUtils.isDigitsOnly(name)) {
				ToastUtil.show2Bottom(activity, OutRes.getString(OutRes.string.reg_name_only_digit));
				valid = false;
			} else if (name.toUpperCase(Locale.getDefault()).startsWith("360U")) {
				ToastUtil.show2Bottom(activity, OutRes.getString(OutRes.string.reg_name_start_360U));
				valid = false;
			} else if (name.length() > 14) {
				ToastUtil.show2Bottom(activity,
						String.format(OutRes.getString(OutRes.string.reg_name_too_long), Integer.valueOf(14)));
				valid = false;
			} else if (Pattern.compile("[\\u4e00-\\u9fa5]+").matcher(name).find()) {
				ToastUtil.show2Bottom(activity, StringLookup.getString(StringIds.reg_name_have_chinese));
				valid = false;
			} else if (!Pattern.matches("[a-z0-9A-Z_]+", name)) {
				ToastUtil.show2Bottom(activity, OutRes.getString(OutRes.string.reg_name_with_special));
				valid = false;
			}
			if (valid) {
				// Both buttons stay disabled while the request runs; checkAnswer or
				// switchToUserNameMode enables them again.
				view.nextButton.setEnabled(false);
				view.cancelButton.setEnabled(false);
				AccountNameCheckTask task = new AccountNameCheckTask(view.activity, view.intent);
				task.setUserName(name);
				task.execute(new AccountNameCallback(view, task), new String[0]);
			}
		} else if (view.passwordInput != null) {
			String password = view.passwordInput.getText().toString().trim();
			// An empty password sends focus back to the field and starts no request.
			if (TextUtils.isEmpty(password)) {
				view.passwordInput.requestFocus();
				ToastUtil.show2Bottom(view.activity, OutRes.getString(OutRes.string.reinput_card_password));
			} else {
				view.nextButton.setEnabled(false);
				view.cancelButton.setEnabled(false);
				// The stored phone number serves as the login account, with the trimmed password
				// sent as a lowercase MD5 hash.
				new QucLogin(view.activity, CurrentUser.getUserPhone(), GarvoTorMd5Util.md5LowerCase(password), null)
						.execute(new LoginCallback(view), new String[0]);
			}
		}
	}

	static void deleteAccountBind(UnbindPhoneView view) {
		// The unbind request carries the current qid and phone as its two parameters.
		new QucDelAccountBind(view.activity)
				.execute(new UnbindCallback(view), new String[]{CurrentUser.getQid(), CurrentUser.getUserPhone()});
	}

	/**
	 * Turns the password form into a form for choosing a user name.
	 */
	static void switchToUserNameMode(UnbindPhoneView view) {
		// The buttons are enabled again, since submit disabled them for the login request.
		view.userNameMode = true;
		view.nextButton.setEnabled(true);
		view.cancelButton.setEnabled(true);
		view.titleView.setText(OutRes.getString(OutRes.string.set_user_name_note));
		view.passwordLabel.setText(OutRes.getString(OutRes.string.pay_login_user_name_tip));
		view.passwordInput.setHint(OutRes.getString(OutRes.string.reg_name_hint));
		// TYPE_CLASS_TEXT alone shows the input as plain visible text.
		view.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
		// The field is emptied so the password typed earlier is not shown as a user name.
		view.passwordInput.setText("");
	}

	/**
	 * Despite its name, this changes visibility: with Cancel gone, Next takes the whole landscape
	 * row.
	 */
	public void setCancelEnable(boolean visible) {
		this.cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Replaces the default listener that finishes the activity, so an embedding screen can handle
	 * the result itself.
	 */
	public void setOnUnbindListener(UnbindListener listener) {
		this.listener = listener;
	}

	/** Gets the unbind result (the server's JSON), or null when the user cancelled. */
	public interface UnbindListener {
		void onResult(String result);
	}

	static final class NextClickListener implements View.OnClickListener {
		final UnbindPhoneView view;

		NextClickListener(UnbindPhoneView view) {
			this.view = view;
		}

		public void onClick(View v) {
			submit(view);
		}
	}

	static final class PasswordEditorActionListener implements TextView.OnEditorActionListener {
		final UnbindPhoneView view;

		PasswordEditorActionListener(UnbindPhoneView view) {
			this.view = view;
		}

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			submit(view);
			// Returning true consumes the action, and the form is submitted for any action id the
			// editor reports.
			return true;
		}
	}

	static final class CancelClickListener implements View.OnClickListener {
		final UnbindPhoneView view;

		CancelClickListener(UnbindPhoneView view) {
			this.view = view;
		}

		public void onClick(View v) {
			// A null result tells the listener the user cancelled.
			view.listener.onResult(null);
		}
	}

	/** The server's answer as JSON: errno 0 or the error shown and the buttons enabled again. */
	static JSONObject checkAnswer(UnbindPhoneView view, String data) {
		JSONObject json = QucTask.parse(data);
		// A missing errno defaults to -1, so an answer without it counts as an error.
		if (json.optInt("errno", -1) != 0) {
			ToastUtil.show2Bottom(view.activity, json.optString("errmsg"));
			view.nextButton.setEnabled(true);
			view.cancelButton.setEnabled(true);
			return null;
		}
		return json;
	}

	/** The password is right: unbind, or first ask for a user name when the account has none. */
	static final class LoginCallback implements IDispatcherCallback {
		final UnbindPhoneView view;

		LoginCallback(UnbindPhoneView view) {
			this.view = view;
		}

		public void onFinished(String data) {
			JSONObject json = checkAnswer(view, data);
			if (json == null) {
				return;
			}
			JSONObject user = json.optJSONObject("data");
			// A missing data object is treated the same as an empty user name.
			if (user == null || TextUtils.isEmpty(user.optString("username"))) {
				switchToUserNameMode(view);
			} else {
				deleteAccountBind(view);
			}
		}
	}

	static final class AccountNameCallback implements IDispatcherCallback {
		final UnbindPhoneView view;

		AccountNameCallback(UnbindPhoneView view, AccountNameCheckTask task) {
			this.view = view;
		}

		public void onFinished(String data) {
			// The name is accepted only when the server answers with errno 0, and then the unbind
			// starts.
			if (checkAnswer(view, data) != null) {
				deleteAccountBind(view);
			}
		}
	}

	static final class UnbindCallback implements IDispatcherCallback {
		final UnbindPhoneView view;

		UnbindCallback(UnbindPhoneView view) {
			this.view = view;
		}

		public void onFinished(String data) {
			if (checkAnswer(view, data) != null) {
				// The stored phone is cleared before the listener runs, because the default
				// listener closes the activity.
				CurrentUser.setUserPhone(null);
				view.listener.onResult(data);
			}
		}
	}
}
