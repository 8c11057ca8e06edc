package com.qihoo.gamecenter.paysdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.paysdk.plugin.api.LoginParams;
import com.qihoo.gamecenter.paysdk.plugin.login.LoginListener;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.paysdk.plugin.util.Logger;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * The login flow the SDK host shows for function code 10 (14: without automatic login). It builds
 * the pages it switches to, shows one at a time under the shared progress overlay, starts the
 * automatic login when an account allows it, and fills the signed-in user on success.
 */
public class LoginPageController extends RelativeLayout implements ResetPwdWithoutSmsCode.ResultCallback, LoginListener {
	/**
	 * Page numbers. In page() and changeTo, any number not listed falls to the default branch and
	 * is treated as RESET_WITHOUT_SMS_CODE.
	 */
	static final int LOGIN = 2, AUTO_LOGIN = 4, SET_PASSWORD = 5, PHONE_REGISTERED = 6, OTHER_PHONE = 7;
	static final int ONE_KEY = 3, REG_WAIT_SMS_CODE = 8, FIND_PASSWORD = 9, FIND_PASSWORD_HELP = 10;
	static final int RESET_WITH_SMS_CODE = 11, RESET_WITHOUT_SMS_CODE = 12;
	/**
	 * When the host names an account, these extras are copied into the login page's data.
	 */
	private static final String[] LOGIN_EXTRAS = { "login_name", "login_pwd", "login_type", "is_local_phone_account" };

	private final Activity activity;
	private final Intent intent;
	private final String gameKey;
	private final LoginParams loginParams = new LoginParams();
	private final ManualLoginProgress progress;
	final LoginInputDialog login;
	private final AutoLoginProgress autoLogin;
	final SparseArray<View> pages = new SparseArray<View>();
	int current;

	public LoginPageController(Activity activity, Intent intent) {
		super(activity);
		this.activity = activity;
		this.intent = intent;
		this.gameKey = intent.getStringExtra("app_key");
		setBackgroundColor(0xff3a3a3a);
		login = new LoginInputDialog(activity, gameKey, intent, loginParams, this);
		login.setMainLayoutParent(this);
		progress = new ManualLoginProgress(activity, "");
		login.setManualLoginProgress(progress);
		// The list of host names starts empty.
		login.setAccounts(new LinkedList());
		addPage(LOGIN, login);
		login.initViews();
		autoLogin = new AutoLoginProgress(activity, "", this);
		addPage(AUTO_LOGIN, autoLogin);
		// The overlay is added after the first two pages. addPage inserts later pages just below
		// it, so it stays topmost.
		addView(progress);
		progress.hide();

		// One-key registration opens first only when no account is given or remembered, the
		// function code is not 14, and phone registration is available.
		if (!intent.hasExtra("login_name") && !login.accountList.hasAccounts() && !login.isFunctionCode14()
				&& DensityUtil.isPhoneRegisterAvailable(activity)) {
			changeTo(ONE_KEY, null, "LoginPageController,no account yet");
			// On this path neither automatic login nor the given-account login is scheduled.
			return;
		}
		changeTo(LOGIN, null, "LoginPageController,start");
		// after the accounts are filled in (PopulateTask, 100 ms)
		new Handler().postDelayed(() -> {
			if (intent.hasExtra("login_name")) {
				Map<String, String> data = new HashMap<String, String>();
				// Extras the intent lacks are stored as null values.
				for (String key : LOGIN_EXTRAS) {
					data.put(key, intent.getStringExtra(key));
				}
				changeTo(LOGIN, data, "LoginPageController,login with the given account");
			} else if (current == LOGIN && login.canAutoLogin()) {
				login.startLogin(false);
			}
		}, 200L);
	}

	private void addPage(int page, View view) {
		// A page's own RelativeLayout params are kept. Other pages get 320 dp width (e.g. 640 px
		// at density 2.0) and wrap their content in height.
		RelativeLayout.LayoutParams params = view.getLayoutParams() instanceof RelativeLayout.LayoutParams
				? (RelativeLayout.LayoutParams) view.getLayoutParams()
				: new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 320.0F), LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		// Before the overlay is added, pages go at the end. After that they are inserted just
		// below it.
		addView(view, indexOfChild(progress) >= 0 ? indexOfChild(progress) : getChildCount(), params);
		pages.put(page, view);
	}

	/** Builds a page the first time it is shown; the other-phone page again for each dlgtype. */
	private View page(int page, Map data) {
		View view = pages.get(page);
		// Pages are cached. The other-phone page is rebuilt for each call because its dlgtype is
		// fixed when it is constructed.
		if (view != null && page != OTHER_PHONE) {
			return view;
		}
		// On a rebuild the old other-phone page leaves the layout, and addPage replaces its cached
		// entry.
		removeView(view);
		String version = intent.getStringExtra("insdk_version");
		switch (page) {
		case ONE_KEY:
			OneKeyLoginDlg oneKey = new OneKeyLoginDlg(activity, version, intent, this);
			oneKey.setManualLoginProgress(progress);
			view = oneKey;
			break;
		case SET_PASSWORD:
			SetPasswordDialog setPassword = new SetPasswordDialog(activity, gameKey, intent, this);
			setPassword.setManualLoginProgress(progress);
			view = setPassword;
			break;
		case PHONE_REGISTERED:
			PhoneRegistedDialog registered = new PhoneRegistedDialog(activity, gameKey, intent, this);
			registered.setManualLoginProgress(progress);
			view = registered;
			break;
		case OTHER_PHONE:
			UseOtherPhoneNumRegDialog otherPhone = new UseOtherPhoneNumRegDialog(activity, gameKey, intent, this,
					data != null ? (String) data.get("dlgtype") : null);
			otherPhone.setManualLoginProgress(progress);
			view = otherPhone;
			break;
		case REG_WAIT_SMS_CODE:
			RegWaitSmsCodeDialog smsCode = new RegWaitSmsCodeDialog(activity, gameKey, intent, this);
			smsCode.setManualLoginProgress(progress);
			view = smsCode;
			break;
		case FIND_PASSWORD:
			FindPasswordInputDlg findPassword = new FindPasswordInputDlg(activity, gameKey, intent, this);
			findPassword.setManualLoginProgress(progress);
			view = findPassword;
			break;
		case FIND_PASSWORD_HELP:
			// This page and the reset pages keep the login name from when they were first built,
			// because later calls reuse the cached view.
			view = new FindPasswordDialog(activity, login.getLoginName(), intent, this);
			break;
		case RESET_WITH_SMS_CODE:
			ResetPwdWithSmsCode resetWithCode = new ResetPwdWithSmsCode(activity, login.getLoginName(), intent, this);
			resetWithCode.setManualLoginProgress(progress);
			view = resetWithCode;
			break;
		default:
			// This branch covers page 12 and any number not listed above.
			ResetPwdWithoutSmsCode resetWithoutCode = new ResetPwdWithoutSmsCode(activity, login.getLoginName(), intent, this);
			resetWithoutCode.setManualLoginProgress(progress);
			view = resetWithoutCode;
		}
		addPage(page, view);
		return view;
	}

	private static void hide(View view) {
		// Views of any other type are left as they are.
		if (view instanceof LoginInputDialog) {
			((LoginInputDialog) view).hideDialog();
		} else if (view instanceof AutoLoginProgress) {
			((AutoLoginProgress) view).hide();
		} else if (view instanceof OneKeyLoginDlg) {
			((OneKeyLoginDlg) view).hide();
		} else if (view instanceof SetPasswordDialog) {
			((SetPasswordDialog) view).hide();
		} else if (view instanceof PhoneRegistedDialog) {
			((PhoneRegistedDialog) view).hide();
		} else if (view instanceof UseOtherPhoneNumRegDialog) {
			((UseOtherPhoneNumRegDialog) view).hide();
		} else if (view instanceof RegWaitSmsCodeDialog) {
			((RegWaitSmsCodeDialog) view).hide();
		} else if (view instanceof FindPasswordInputDlg) {
			((FindPasswordInputDlg) view).hide();
		} else if (view instanceof FindPasswordDialog) {
			((FindPasswordDialog) view).hide();
		} else if (view instanceof ResetPwdWithSmsCode) {
			((ResetPwdWithSmsCode) view).hide();
		} else if (view instanceof ResetPwdWithoutSmsCode) {
			((ResetPwdWithoutSmsCode) view).hide();
		}
	}

	@Override
	public void changeTo(int page, Map data, String reason) {
		Logger.d("LoginPageController", "changeTo " + page + " (" + reason + ")");
		// The page is built and added before the hiding loop, so a new page is hidden along with
		// the rest before it is shown.
		View view = page(page, data);
		for (int i = 0; i < pages.size(); i++) {
			hide(pages.valueAt(i));
		}
		current = page;
		switch (page) {
		case LOGIN:
			login.onShow(data);
			// A process_id means a one-key registration is still running on the server. The login
			// page polls it as login type "4" with the SIM's number.
			if (data != null && data.get("process_id") != null) {
				loginParams.processId = (String) data.get("process_id");
				loginParams.loginType = "4";
				loginParams.phoneNumber = Utils.getLocalPhoneNumber(activity);
				login.requestStatusCheck();
			}
			break;
		case AUTO_LOGIN:
			// The auto-login page shows the name currently on the login page.
			autoLogin.showAccount(login.getLoginName());
			break;
		case ONE_KEY:
			((OneKeyLoginDlg) view).show();
			break;
		case SET_PASSWORD:
			((SetPasswordDialog) view).bind(data);
			break;
		case PHONE_REGISTERED:
			((PhoneRegistedDialog) view).show(data);
			break;
		case OTHER_PHONE:
			((UseOtherPhoneNumRegDialog) view).show(data);
			break;
		case REG_WAIT_SMS_CODE:
			((RegWaitSmsCodeDialog) view).show(data);
			break;
		case FIND_PASSWORD:
			((FindPasswordInputDlg) view).show(data);
			break;
		case FIND_PASSWORD_HELP:
			((FindPasswordDialog) view).show();
			break;
		case RESET_WITH_SMS_CODE:
			((ResetPwdWithSmsCode) view).show(data);
			break;
		default:
			((ResetPwdWithoutSmsCode) view).show(data);
		}
	}

	/** Fills the signed-in user (the "user" part leaves the answer before it goes to the game). */
	@Override
	public void onLoginSuccess(String json, String userName) {
		JSONObject user = null;
		try {
			user = new JSONObject(json).optJSONObject("user");
		} catch (Exception e) {
			Logger.d("LoginPageController", "bad login answer " + e);
		}
		if (user != null) {
			// A missing phone becomes null. A missing qid, q or t becomes "".
			CurrentUser.setUser(user.optString("qid"), userName, user.optString("phone", null), user.optString("q"),
					user.optString("t"));
		}
		// RESULT_OK is set even when the answer had no user object.
		activity.setResult(Activity.RESULT_OK);
	}

	/** Back on a later page returns to the login page; on the first page the host closes. */
	public boolean onBackPressed() {
		// Back is left to the host on the first pages and while the progress overlay is showing.
		if (current == LOGIN || current == ONE_KEY || progress.isShowing()) {
			return false;
		}
		changeTo(LOGIN, null, "LoginPageController,back");
		return true;
	}

	/**
	 * A relaunched login (103) or registration (102) that signed in closes this one too; back from a
	 * registration that did not, the login page shows again.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == 102 || requestCode == 103) && resultCode == Activity.RESULT_OK) {
			activity.finish();
		} else if (requestCode == 102) {
			changeTo(LOGIN, null, "LoginPageController,back from registration");
		}
	}
}
