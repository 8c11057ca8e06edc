package com.qihoo.gamecenter.paysdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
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

public class ResetPwdWithSmsCode
  extends RelativeLayout
{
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
   * This listener is created during field initialization, before the constructor body runs, so it
   * receives this view before any child views exist.
   */
  private View.OnClickListener clickListener = new ResetButtonClickListener(this);
  private View errorLayout;
  String smsCode;
  String phoneNumber;
  String loginAccount;
  ManualLoginProgress manualLoginProgress;
  
  public ResetPwdWithSmsCode(Activity paramActivity, String paramString, Intent paramIntent, LoginCallback paramLoginCallback)
  {
    super(paramActivity);
    this.activity = paramActivity;
    this.accountName = paramString;
    this.intent = paramIntent;
    this.callback = paramLoginCallback;
    this.resourceManager = ThemeHelper.getInstance(this.activity);
    setBackgroundDrawable(this.resourceManager.getDrawable(-2080374753));
    // The panel is 320dp wide and wraps its content height (-2). Gravity 17 centers its children.
    setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2px(this.activity, 320.0F), -2));
    setGravity(17);
    // The 16dp margin is applied on all four sides of contentLayout inside the panel.
    int j = DensityUtil.dip2px(this.activity, 16.0F);
    

    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-1, -2);
    localLayoutParams1.leftMargin = j;
    localLayoutParams1.rightMargin = j;
    localLayoutParams1.topMargin = j;
    localLayoutParams1.bottomMargin = j;
    
    this.contentLayout = new RelativeLayout(this.activity);
    this.contentLayout.setLayoutParams(localLayoutParams1);
    
    addView(this.contentLayout);
    

    TextView localTextView1 = new TextView(this.activity);
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this.activity, 74.0F), DensityUtil.dip2px(this.activity, 16.0F));
    localLayoutParams2.topMargin = DensityUtil.dip2px(this.activity, 24.0F);
    localLayoutParams2.bottomMargin = DensityUtil.dip2px(this.activity, 18.0F);
    // Rule 14 is CENTER_HORIZONTAL. Every addRule(3, ...) below is BELOW, chaining the rows title
    // → sms code → new password → button.
    localLayoutParams2.addRule(14, -1);
    localTextView1.setLayoutParams(localLayoutParams2);
    // View ids come from ViewId ordinals and are shared by the RelativeLayout rules. Reordering
    // the ViewId enum changes them, and they must stay distinct within contentLayout.
    localTextView1.setId(ViewId.RESET_PWD_TITLE_ID.ordinal());
    localTextView1.setGravity(17);
    localTextView1.setTextSize(1, 18.0F);
    localTextView1.setTextColor(Color.parseColor("#FF7F16"));
    localTextView1.getPaint().setFakeBoldText(true);
    this.resourceManager.bindResource(localTextView1, 67108943);
    this.contentLayout.addView(localTextView1);
    

    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(-1, -2);
    localLayoutParams3.addRule(3, ViewId.RESET_PWD_TITLE_ID.ordinal());
    LinearLayout localLinearLayout1 = new LinearLayout(this.activity);
    localLinearLayout1.setLayoutParams(localLayoutParams3);
    localLinearLayout1.setOrientation(0);
    localLinearLayout1.setId(ViewId.RESET_PWD_AUTO_GET_ID.ordinal());
    localLinearLayout1.setGravity(16);
    
    TextView localTextView2 = new TextView(this.activity);
    localTextView2.setGravity(16);
    localTextView2.setText(StringLookup.getString(StringIds.reset_pwd_sms_code_getted_txt));
    localTextView2.setTextColor(-16777216);
    localTextView2.setTextSize(1, 16.0F);
    localLinearLayout1.addView(localTextView2);
    

    this.smsCodeText = new TextView(this.activity);
    this.smsCodeText.setGravity(16);
    this.smsCodeText.setTextColor(Color.parseColor("#168fff"));
    // The code text starts empty and is filled in by show().
    this.smsCodeText.setText("");
    this.smsCodeText.setTextSize(1, 16.0F);
    localLinearLayout1.addView(this.smsCodeText);
    
    this.contentLayout.addView(localLinearLayout1);
    

    RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(-1, DensityUtil.dip2px(this.activity, 47.0F));
    localLayoutParams4.addRule(3, ViewId.RESET_PWD_AUTO_GET_ID.ordinal());
    localLayoutParams4.topMargin = DensityUtil.dip2px(this.activity, 14.0F);
    
    LinearLayout localLinearLayout2 = new LinearLayout(this.activity);
    localLinearLayout2.setLayoutParams(localLayoutParams4);
    localLinearLayout2.setId(ViewId.RESET_PWD_NEW_PWD_ID.ordinal());
    localLinearLayout2.setGravity(16);
    localLinearLayout2.setOrientation(0);
    

    // This inner row fills the outer 47dp row. The EditText inside it takes the remaining width
    // (weight 1, width 0), between the label and the 20dp clear icon.
    LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(-1, -1);
    localLayoutParams5.weight = 1.0F;
    LinearLayout localLinearLayout3 = new LinearLayout(this.activity);
    localLinearLayout3.setLayoutParams(localLayoutParams5);
    
    LinearLayout.LayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(0, -2);
    localLayoutParams6.weight = 1.0F;
    LinearLayout.LayoutParams localLayoutParams7 = new LinearLayout.LayoutParams(-2, -2);
    

    localLinearLayout3.setOrientation(0);
    this.resourceManager.bindResource(localLinearLayout3, -2046820326);
    localLinearLayout3.setPadding(DensityUtil.dip2px(this.activity, 5.0F), 0, DensityUtil.dip2px(this.activity, 8.0F), 0);
    localLinearLayout3.setGravity(16);
    TextView localTextView3 = new TextView(this.activity);
    localTextView3.setTextColor(-16777216);
    localTextView3.setText(StringLookup.getString(StringIds.reset_pwd_newpwd_txt));
    
    localTextView3.setTextSize(1, 16.0F);
    localLinearLayout3.addView(localTextView3, localLayoutParams7);
    
    this.newPwdInput = new EditText(this.activity);
    this.newPwdInput.setTextColor(-16777216);
    this.newPwdInput.setSingleLine(true);
    this.newPwdInput.setHintTextColor(-3355444);
    this.newPwdInput.setHint(StringLookup.getString(StringIds.reset_pwd_newpwd_hint));
    this.newPwdInput.setTextSize(1, 16.0F);
    this.newPwdInput.setBackgroundColor(0);
    // Input type 1 is TYPE_CLASS_TEXT, so the password is shown as plain text rather than masked.
    this.newPwdInput.setInputType(1);
    this.newPwdInput.setPadding(DensityUtil.dip2px(this.activity, 10.0F), 0, 0, 0);
    // IME option 6 is actionDone, which NewPwdEditorActionListener receives.
    this.newPwdInput.setImeOptions(6);
    InputFilter[] arrayOfInputFilter = new InputFilter[1];
    // Caps the field at 20 characters, the same upper bound that resetPassword enforces. Change
    // both together.
    arrayOfInputFilter[0] = new InputFilter.LengthFilter(20);
    this.newPwdInput.setFilters(arrayOfInputFilter);
    this.newPwdInput.setOnEditorActionListener(new NewPwdEditorActionListener(this));
    
    this.newPwdInput.setOnFocusChangeListener(new NewPwdFocusChangeListener(this, paramActivity));
    
    localLinearLayout3.addView(this.newPwdInput, localLayoutParams6);
    ImageView localImageView = new ImageView(this.activity);
    this.resourceManager.bindResource(localImageView, 67108877);
    // The clear icon starts hidden (GONE). NewPwdTextWatcher gets a reference to it so it can
    // change its visibility as the text changes.
    localImageView.setVisibility(8);
    localImageView.setOnClickListener(new ClearPwdClickListener(this));
    localLinearLayout3.addView(localImageView, new LinearLayout.LayoutParams(DensityUtil.dip2px(this.activity, 20.0F), DensityUtil.dip2px(this.activity, 20.0F)));
    

    this.newPwdInput.addTextChangedListener(new NewPwdTextWatcher(this, localImageView));
    
    localLinearLayout2.addView(localLinearLayout3);
    this.contentLayout.addView(localLinearLayout2);
    

    ViewFactory.getInstance();
    this.startGameButton = ViewFactory.createButton(this.activity, this.clickListener, ViewId.RESET_PWD_START_GAME_ID.ordinal(), StringIds.reset_pwd_btn_txt);
    // The button factory is expected to return RelativeLayout params. The cast fails if it returns
    // another LayoutParams type.
    RelativeLayout.LayoutParams localLayoutParams8 = (RelativeLayout.LayoutParams)this.startGameButton.getLayoutParams();
    localLayoutParams8.addRule(3, ViewId.RESET_PWD_NEW_PWD_ID.ordinal());
    localLayoutParams8.topMargin = DensityUtil.dip2px(this.activity, 15.0F);
    localLayoutParams8.bottomMargin = DensityUtil.dip2px(this.activity, 15.0F);
    this.startGameButton.setLayoutParams(localLayoutParams8);
    this.contentLayout.addView(this.startGameButton);
  }
  
  // Maps known server error codes to localized messages; other codes keep the given message.
  private static String mapServerError(int paramInt, String paramString)
  {
    switch (paramInt)
    {
    case 1030: 
      paramString = StringLookup.getString(StringIds.serverret_account_empty);
      break;
    case 1034: 
      paramString = StringLookup.getString(StringIds.serverret_account_length);
      break;
    case 1036: 
      paramString = StringLookup.getString(StringIds.serverret_account_not_exist);
      break;
    case 1090: 
      paramString = StringLookup.getString(StringIds.serverret_resetpwd_toomuch_times);
      break;
    case 1350: 
      paramString = StringLookup.getString(StringIds.serverret_smscode_empty);
      break;
    case 1351: 
      paramString = StringLookup.getString(StringIds.serverret_smscode_wrong);
      break;
    case 1353: 
      paramString = StringLookup.getString(StringIds.serverret_smscode_wrong_toomuch_times);
      break;
    default: 
      break;
    }
    return paramString;
  }
  
  private void showTip(String paramString)
  {
    // Only one tip view exists at a time. Later calls just replace its text, found by the fixed id
    // 10001.
    if (this.errorLayout != null)
    {
      ((TextView)this.errorLayout.findViewById(10001)).setText(paramString);
    }
    else
    {
      RelativeLayout localRelativeLayout = new RelativeLayout(this.activity);
      RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-2, -2);
      // Rule 2 is ABOVE, so the tip sits directly over the new-password row, pulled down by a
      // negative bottom margin.
      localLayoutParams1.addRule(2, ViewId.RESET_PWD_NEW_PWD_ID.ordinal());
      localLayoutParams1.bottomMargin = DensityUtil.dip2px(this.mContext, -14.0F);
      this.contentLayout.addView(localRelativeLayout, localLayoutParams1);
      
      TextView localTextView = new TextView(this.activity);
      localTextView.setId(10001);
      localTextView.setText(paramString);
      localTextView.setTextColor(Color.parseColor("#e46052"));
      this.resourceManager.bindResource(localTextView, -2080374701);
      localTextView.setPadding(4, 0, 4, 0);
      localTextView.setTextSize(1, 12.0F);
      RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
      localRelativeLayout.addView(localTextView, localLayoutParams2);
      
      // The tip is added INVISIBLE and revealed by a posted runnable. That runnable runs after a
      // layout pass, once the view has been measured.
      localTextView.setVisibility(4);
      localTextView.post(new TipShowRunnable(this, localTextView));
      // A non-null errorLayout means a tip is currently attached to contentLayout.
      this.errorLayout = localRelativeLayout;
    }
  }
  
  final void hideTip()
  {
    if (this.errorLayout != null)
    {
      this.contentLayout.removeView(this.errorLayout);
      // Clearing the reference makes the next showTip build and attach a fresh tip.
      this.errorLayout = null;
    }
  }
  
  // Validates the new password and starts the reset request.
  private void resetPassword()
  {
    String str = this.newPwdInput.getText().toString();
    if (TextUtils.isEmpty(str))
    {
      showTip("\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801");
    }
    else if (this.smsCode != null)
    {
      if (!TextUtils.isEmpty(str))
      {
        // The accepted length is 6 to 20 characters inclusive. For example, "abc12" (5 chars) is
        // rejected as too short, and a 21-char string is rejected as too long.
        if (str.length() < 6)
        {
          showTip(String.format(StringLookup.getString(StringIds.reg_pwd_too_short), Integer.valueOf(6)));
          return;
        }
        // The 20-char limit matches the LengthFilter on newPwdInput. Typed input cannot exceed it,
        // so this check only catches text that bypassed the filter.
        if (str.length() > 20)
        {
          showTip(String.format(StringLookup.getString(StringIds.reg_pwd_too_long), Integer.valueOf(20)));
          return;
        }
        if (PasswordChecker.isTooSimple(str))
        {
          showTip(StringLookup.getString(StringIds.reg_pwd_poor));
          return;
        }
      }
      DensityUtil.hideSoftInput(this.activity);
      this.manualLoginProgress.showProgress("\u6b63\u5728\u8bbe\u7f6e\u65b0\u5bc6\u7801...");
      LogUtil.d("TRACE_ACCOUNT", "\u91cd\u8bbe\u5bc6\u7801\u5f00\u59cb");
      // The reset runs asynchronously. The progress dialog and the hidden keyboard must be set up
      // before it starts, and setManualLoginProgress must have been called first, because
      // manualLoginProgress is dereferenced without a null check.
      new ResetPwdTask(this).execute(new Void[0]);
    }
  }
  
  public final void hide()
  {
    // Hiding also dismisses any progress dialog and removes the tip, so both start clean on the
    // next show().
    setVisibility(8);
    if (this.manualLoginProgress != null) {
      this.manualLoginProgress.hideProgress();
    }
    hideTip();
  }
  
  public final void show(Map paramMap)
  {
    setVisibility(0);
    // Missing keys yield null. If "smscode" is absent, smsCode becomes null, but the previously
    // displayed code text is left unchanged.
    this.smsCode = ((String)paramMap.get("smscode"));
    if (this.smsCode != null) {
      this.smsCodeText.setText(this.smsCode);
    }
    this.phoneNumber = ((String)paramMap.get("phone_number"));
    this.loginAccount = ((String)paramMap.get("login_account"));
    // The input is cleared and focused on every show, so the password from a previous attempt is
    // never kept.
    this.newPwdInput.setText("");
    this.newPwdInput.requestFocus();
  }
  
  public void setManualLoginProgress(ManualLoginProgress paramManualLoginProgress)
  {
    this.manualLoginProgress = paramManualLoginProgress;
  }
}
