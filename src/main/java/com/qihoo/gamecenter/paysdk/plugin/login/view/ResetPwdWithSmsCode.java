/*
 * Builds and runs a 320dp panel for setting a new account password with an SMS code that was
 * already received. show(Map) takes the code, phone number and account from a map and shows the
 * code. Submitting the password, by button or by the keyboard's Done action, runs resetPassword.
 * resetPassword checks the password and starts ResetPwdTask, which calls the account API in the
 * background. On success the task hands the account and new password to the login page through
 * LoginCallback; on failure it shows a red tip that hideTip removes on focus, on text change or on
 * hide.
 */
package com.qihoo.gamecenter.paysdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.qihoo.gamecenter.paysdk.plugin.res.ViewFactory;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.plugin.common.utils.LogUtil;

import java.util.Map;
import android.os.AsyncTask;
import com.qihoo.gamecenter.paysdk.plugin.api.AccountApi;
import com.qihoo.gamecenter.paysdk.plugin.util.PasswordEncryptor;
import java.util.HashMap;
import org.json.JSONObject;

public class ResetPwdWithSmsCode
  extends RelativeLayout
{
  /**
   * Used as the Context for every child view and as the window for hiding the soft keyboard before
   * a reset request.
   */
  Activity activity;
  private String accountName;
  Intent intent;
  LoginCallback callback;
  private ThemeHelper resourceManager;
  private RelativeLayout contentLayout;
  private TextView smsCodeText;
  EditText newPwdInput;
  Button startGameButton;
  /**
   * Created at field initialisation, so it already exists when the constructor passes it to
   * createButton for the reset button.
   */
  private View.OnClickListener clickListener = new ResetButtonClickListener(this);
  private View errorLayout;
  /**
   * smsCode, phoneNumber and loginAccount are set only by show and are read by ResetPwdTask as the
   * code, mobile and account request fields; a null smsCode blocks resetPassword entirely.
   */
  String smsCode;
  String phoneNumber;
  String loginAccount;
  /**
   * Must be supplied through setManualLoginProgress before a reset passes validation, because
   * resetPassword and onPostExecute call it without a null check; only hide guards against null.
   */
  ManualLoginProgress manualLoginProgress;
  
  public ResetPwdWithSmsCode(Activity activity, String accountName, Intent intent, LoginCallback callback)
  {
    super(activity);
    this.activity = activity;
    this.accountName = accountName;
    this.intent = intent;
    this.callback = callback;
    this.resourceManager = ThemeHelper.getInstance(this.activity);
    setBackgroundDrawable(this.resourceManager.getDrawable(-2080374753));
    // The panel is 320dp wide and wraps its content height, with its children centered.
    setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2px(this.activity, 320.0F), LayoutParams.WRAP_CONTENT));
    setGravity(Gravity.CENTER);
    // One 16dp value is used for all four margins of contentLayout, so the rows sit 16dp inside
    // the panel on every side.
    int margin = DensityUtil.dip2px(this.activity, 16.0F);
    

    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    contentParams.leftMargin = margin;
    contentParams.rightMargin = margin;
    contentParams.topMargin = margin;
    contentParams.bottomMargin = margin;
    
    this.contentLayout = new RelativeLayout(this.activity);
    this.contentLayout.setLayoutParams(contentParams);
    
    addView(this.contentLayout);
    

    TextView title = new TextView(this.activity);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this.activity, 74.0F), DensityUtil.dip2px(this.activity, 16.0F));
    titleParams.topMargin = DensityUtil.dip2px(this.activity, 24.0F);
    titleParams.bottomMargin = DensityUtil.dip2px(this.activity, 18.0F);
    // Every BELOW rule that follows chains the rows title → sms code → new password → button.
    titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    title.setLayoutParams(titleParams);
    // View ids are ViewId ordinals, and the BELOW rules look rows up by these ids, so each ordinal
    // used here must be distinct within contentLayout.
    title.setId(ViewId.RESET_PWD_TITLE_ID.ordinal());
    title.setGravity(Gravity.CENTER);
    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
    title.setTextColor(Color.parseColor("#FF7F16"));
    title.getPaint().setFakeBoldText(true);
    this.resourceManager.bindResource(title, 67108943);
    this.contentLayout.addView(title);
    

    RelativeLayout.LayoutParams codeRowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    codeRowParams.addRule(RelativeLayout.BELOW, ViewId.RESET_PWD_TITLE_ID.ordinal());
    LinearLayout codeRow = new LinearLayout(this.activity);
    codeRow.setLayoutParams(codeRowParams);
    codeRow.setOrientation(LinearLayout.HORIZONTAL);
    codeRow.setId(ViewId.RESET_PWD_AUTO_GET_ID.ordinal());
    codeRow.setGravity(Gravity.CENTER_VERTICAL);
    
    TextView codeLabel = new TextView(this.activity);
    codeLabel.setGravity(Gravity.CENTER_VERTICAL);
    codeLabel.setText(StringLookup.getString(StringIds.reset_pwd_sms_code_getted_txt));
    codeLabel.setTextColor(Color.BLACK);
    codeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
    codeRow.addView(codeLabel);
    

    // Starts empty and is filled by show when the data map carries an smscode.
    this.smsCodeText = new TextView(this.activity);
    this.smsCodeText.setGravity(Gravity.CENTER_VERTICAL);
    this.smsCodeText.setTextColor(Color.parseColor("#168fff"));
    this.smsCodeText.setText("");
    this.smsCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
    codeRow.addView(this.smsCodeText);
    
    this.contentLayout.addView(codeRow);
    

    RelativeLayout.LayoutParams pwdRowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this.activity, 47.0F));
    pwdRowParams.addRule(RelativeLayout.BELOW, ViewId.RESET_PWD_AUTO_GET_ID.ordinal());
    pwdRowParams.topMargin = DensityUtil.dip2px(this.activity, 14.0F);
    
    LinearLayout pwdRow = new LinearLayout(this.activity);
    pwdRow.setLayoutParams(pwdRowParams);
    pwdRow.setId(ViewId.RESET_PWD_NEW_PWD_ID.ordinal());
    pwdRow.setGravity(Gravity.CENTER_VERTICAL);
    pwdRow.setOrientation(LinearLayout.HORIZONTAL);
    

    // inputBox takes the row's width through weight 1; inside it, the EditText below gets width 0
    // with weight 1, so it fills whatever the label and the 20dp clear icon leave.
    LinearLayout.LayoutParams inputBoxParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    inputBoxParams.weight = 1.0F;
    LinearLayout inputBox = new LinearLayout(this.activity);
    inputBox.setLayoutParams(inputBoxParams);
    
    LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
    inputParams.weight = 1.0F;
    LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    

    inputBox.setOrientation(LinearLayout.HORIZONTAL);
    this.resourceManager.bindResource(inputBox, -2046820326);
    inputBox.setPadding(DensityUtil.dip2px(this.activity, 5.0F), 0, DensityUtil.dip2px(this.activity, 8.0F), 0);
    inputBox.setGravity(Gravity.CENTER_VERTICAL);
    TextView pwdLabel = new TextView(this.activity);
    pwdLabel.setTextColor(Color.BLACK);
    pwdLabel.setText(StringLookup.getString(StringIds.reset_pwd_newpwd_txt));
    
    pwdLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
    inputBox.addView(pwdLabel, labelParams);
    
    this.newPwdInput = new EditText(this.activity);
    this.newPwdInput.setTextColor(Color.BLACK);
    this.newPwdInput.setSingleLine(true);
    this.newPwdInput.setHintTextColor(Color.LTGRAY);
    this.newPwdInput.setHint(StringLookup.getString(StringIds.reset_pwd_newpwd_hint));
    this.newPwdInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
    this.newPwdInput.setBackgroundColor(Color.TRANSPARENT);
    // TYPE_CLASS_TEXT alone shows the password as plain text rather than masked.
    this.newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT);
    this.newPwdInput.setPadding(DensityUtil.dip2px(this.activity, 10.0F), 0, 0, 0);
    // NewPwdEditorActionListener receives the Done action.
    this.newPwdInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    // The 20-character cap matches the upper bound that resetPassword checks.
    InputFilter[] filters = new InputFilter[1];
    filters[0] = new InputFilter.LengthFilter(20);
    this.newPwdInput.setFilters(filters);
    this.newPwdInput.setOnEditorActionListener(new NewPwdEditorActionListener(this));
    
    this.newPwdInput.setOnFocusChangeListener(new NewPwdFocusChangeListener(this, activity));
    
    inputBox.addView(this.newPwdInput, inputParams);
    ImageView clearIcon = new ImageView(this.activity);
    this.resourceManager.bindResource(clearIcon, 67108877);
    // The clear icon starts hidden and is handed to NewPwdTextWatcher, whose InputWatcher base
    // receives it; tapping it empties the password field.
    clearIcon.setVisibility(View.GONE);
    clearIcon.setOnClickListener(new ClearPwdClickListener(this));
    inputBox.addView(clearIcon, new LinearLayout.LayoutParams(DensityUtil.dip2px(this.activity, 20.0F), DensityUtil.dip2px(this.activity, 20.0F)));
    

    this.newPwdInput.addTextChangedListener(new NewPwdTextWatcher(this, clearIcon));
    
    pwdRow.addView(inputBox);
    this.contentLayout.addView(pwdRow);
    

    ViewFactory.getInstance();
    this.startGameButton = ViewFactory.createButton(this.activity, this.clickListener, ViewId.RESET_PWD_START_GAME_ID.ordinal(), StringIds.reset_pwd_btn_txt);
    // The cast assumes createButton gives the button RelativeLayout params; any other params type
    // would throw ClassCastException here.
    RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams)this.startGameButton.getLayoutParams();
    buttonParams.addRule(RelativeLayout.BELOW, ViewId.RESET_PWD_NEW_PWD_ID.ordinal());
    buttonParams.topMargin = DensityUtil.dip2px(this.activity, 15.0F);
    buttonParams.bottomMargin = DensityUtil.dip2px(this.activity, 15.0F);
    this.startGameButton.setLayoutParams(buttonParams);
    this.contentLayout.addView(this.startGameButton);
  }
  
  // Maps known server error codes to localized messages; other codes keep the given message.
  private static String mapServerError(int errno, String message)
  {
    // Example: errno 1351 returns the localized wrong-SMS-code text, while an unlisted code such
    // as 500 returns the server's own message unchanged.
    switch (errno)
    {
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
  
  private void showTip(String tip)
  {
    // Only one tip view exists at a time: a second call just replaces the text of the TextView
    // with id 10001 inside the layout already shown.
    if (this.errorLayout != null)
    {
      ((TextView)this.errorLayout.findViewById(10001)).setText(tip);
    }
    else
    {
      RelativeLayout tipLayout = new RelativeLayout(this.activity);
      RelativeLayout.LayoutParams tipLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // The tip sits directly over the new-password row, pulled down by a negative bottom margin.
      tipLayoutParams.addRule(RelativeLayout.ABOVE, ViewId.RESET_PWD_NEW_PWD_ID.ordinal());
      tipLayoutParams.bottomMargin = DensityUtil.dip2px(this.mContext, -14.0F);
      this.contentLayout.addView(tipLayout, tipLayoutParams);
      
      TextView tipText = new TextView(this.activity);
      tipText.setId(10001);
      tipText.setText(tip);
      tipText.setTextColor(Color.parseColor("#e46052"));
      this.resourceManager.bindResource(tipText, -2080374701);
      tipText.setPadding(4, 0, 4, 0);
      tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
      RelativeLayout.LayoutParams tipTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      tipLayout.addView(tipText, tipTextParams);
      
      // The text stays invisible until the posted TipShowRunnable runs on a later UI-thread turn,
      // after the tip has been added to contentLayout.
      tipText.setVisibility(View.INVISIBLE);
      tipText.post(new TipShowRunnable(this, tipText));
      // Remembering the layout lets later calls reuse it and lets hideTip remove it.
      this.errorLayout = tipLayout;
    }
  }
  
  final void hideTip()
  {
    // Removing the view and nulling the field means the next showTip builds a fresh tip, replaying
    // the posted TipShowRunnable.
    if (this.errorLayout != null)
    {
      this.contentLayout.removeView(this.errorLayout);
      this.errorLayout = null;
    }
  }
  
  // Validates the new password and starts the reset request.
  private void resetPassword()
  {
    String password = this.newPwdInput.getText().toString();
    // An empty field gets a fixed prompt, even when no SMS code has been set.
    if (TextUtils.isEmpty(password))
    {
      showTip("\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801");
    }
    else if (this.smsCode != null)
    {
      if (!TextUtils.isEmpty(password))
      {
        // Example: a 5-character password shows the too-short text with 6 filled in and stops; a
        // 21-character one would show the too-long text with 20.
        if (password.length() < 6)
        {
          showTip(String.format(StringLookup.getString(StringIds.reg_pwd_too_short), Integer.valueOf(6)));
          return;
        }
        if (password.length() > 20)
        {
          showTip(String.format(StringLookup.getString(StringIds.reg_pwd_too_long), Integer.valueOf(20)));
          return;
        }
        // Passwords of a valid length can still be rejected by PasswordChecker.isTooSimple, which
        // shows the weak-password tip.
        if (PasswordChecker.isTooSimple(password))
        {
          showTip(StringLookup.getString(StringIds.reg_pwd_poor));
          return;
        }
      }
      // The keyboard is hidden and the progress shown before the task starts, so the progress is
      // visible while the request runs; onPostExecute hides it again.
      DensityUtil.hideSoftInput(this.activity);
      this.manualLoginProgress.showProgress("\u6b63\u5728\u8bbe\u7f6e\u65b0\u5bc6\u7801...");
      LogUtil.d("TRACE_ACCOUNT", "\u91cd\u8bbe\u5bc6\u7801\u5f00\u59cb");
      // A new task is built on each valid submit, because an AsyncTask instance can be executed
      // only once.
      new ResetPwdTask(this).execute(new Void[0]);
    }
  }
  
  /**
   * Besides hiding the panel, this stops any shown progress and drops the tip, so a later show
   * starts without a stale error.
   */
  public final void hide()
  {
    setVisibility(View.GONE);
    if (this.manualLoginProgress != null) {
      this.manualLoginProgress.hideProgress();
    }
    hideTip();
  }
  
  /**
   * data must be non-null and its values Strings, or the casts below throw; missing keys simply
   * leave the fields null.
   */
  public final void show(Map data)
  {
    setVisibility(View.VISIBLE);
    this.smsCode = ((String)data.get("smscode"));
    // When smscode is missing, smsCodeText keeps whatever code an earlier show put there, although
    // smsCode itself becomes null.
    if (this.smsCode != null) {
      this.smsCodeText.setText(this.smsCode);
    }
    this.phoneNumber = ((String)data.get("phone_number"));
    this.loginAccount = ((String)data.get("login_account"));
    // Clearing and focusing the field readies it for a new entry each time the panel is shown.
    this.newPwdInput.setText("");
    this.newPwdInput.requestFocus();
  }
  
  public void setManualLoginProgress(ManualLoginProgress progress)
  {
    this.manualLoginProgress = progress;
  }

  /**
   * Reset button handler; it and the Done action both end in resetPassword, so both submit paths
   * run the same checks.
   */
  static class ResetButtonClickListener implements View.OnClickListener
  {
    private final ResetPwdWithSmsCode dlg;

    ResetButtonClickListener(ResetPwdWithSmsCode dlg)
    {
      this.dlg = dlg;
    }

    public void onClick(View v)
    {
      dlg.resetPassword();
    }
  }

  /**
   * done() forwards the keyboard's Done action to resetPassword, matching IME_ACTION_DONE set on
   * the password field.
   */
  static class NewPwdEditorActionListener extends ScreenParts.DoneAction
  {
    private final ResetPwdWithSmsCode dlg;

    NewPwdEditorActionListener(ResetPwdWithSmsCode dlg)
    {
      this.dlg = dlg;
    }

    void done()
    {
      dlg.resetPassword();
    }
  }

  /**
   * Gaining focus on the password field removes any shown tip; the Activity argument is accepted
   * but not stored.
   */
  static class NewPwdFocusChangeListener extends ScreenParts.FocusAction
  {
    private final ResetPwdWithSmsCode dlg;

    NewPwdFocusChangeListener(ResetPwdWithSmsCode dlg, Activity activity)
    {
      this.dlg = dlg;
    }

    void focused()
    {
      dlg.hideTip();
    }
  }

  /**
   * Each change to the password text removes the tip; the clear icon is passed on to the
   * InputWatcher base.
   */
  static class NewPwdTextWatcher extends ScreenParts.InputWatcher
  {
    private final ResetPwdWithSmsCode dlg;

    NewPwdTextWatcher(ResetPwdWithSmsCode dlg, View clearIcon)
    {
      super(clearIcon);
      this.dlg = dlg;
    }

    void changed()
    {
      dlg.hideTip();
    }
  }

  /**
   * Emptying the field through setText also counts as a text change for NewPwdTextWatcher.
   */
  static class ClearPwdClickListener implements View.OnClickListener
  {
    private final ResetPwdWithSmsCode dlg;

    ClearPwdClickListener(ResetPwdWithSmsCode dlg)
    {
      this.dlg = dlg;
    }

    public void onClick(View v)
    {
      dlg.newPwdInput.setText("");
    }
  }

  /**
   * Only the tip TextView is passed to the SlideIn base, which gets it as its view.
   */
  static class TipShowRunnable extends ScreenParts.SlideIn
  {
    TipShowRunnable(ResetPwdWithSmsCode dlg, TextView tip)
    {
      super(tip);
    }
  }

  /** Sets the new password with the SMS code, then logs in with it. */
  static class ResetPwdTask extends AsyncTask<Void, Void, JSONObject>
  {
    private final ResetPwdWithSmsCode dlg;
    private final String password;

    ResetPwdTask(ResetPwdWithSmsCode dlg)
    {
      this.dlg = dlg;
      // The password is read on the UI thread at construction, so doInBackground never touches the
      // EditText and the login below uses exactly the submitted value.
      this.password = dlg.newPwdInput.getText().toString();
    }

    protected JSONObject doInBackground(Void... params)
    {
      // Only the password is transformed, by PasswordEncryptor, before sending; account, mobile
      // and code go to /pwd/reset.json as stored by show.
      return AccountApi.call("/pwd/reset.json", "account", dlg.loginAccount, "mobile", dlg.phoneNumber, "code", dlg.smsCode,
          "pwd", PasswordEncryptor.encrypt(password));
    }

    protected void onPostExecute(JSONObject result)
    {
      dlg.manualLoginProgress.hideProgress();
      // optInt falls back to -1, so a response with no errno counts as a failure.
      int errno = result.optInt("errno", -1);
      if (errno != 0)
      {
        // optString yields an empty string when errmsg is absent, so an unmapped error without a
        // message shows an empty tip.
        dlg.showTip(mapServerError(errno, result.optString("errmsg")));
        return;
      }
      // On success the plain password, not the encrypted one, goes to the login page with the
      // account, so the user is logged in with the new credentials.
      Map<String, String> login = new HashMap<String, String>();
      login.put("login_name", dlg.loginAccount);
      login.put("login_pwd", password);
      login.put("login_type", "2");
      dlg.callback.changeTo(LoginPageController.LOGIN, login, "ResetPwdWithSmsCode,password reset");
    }
  }
}
