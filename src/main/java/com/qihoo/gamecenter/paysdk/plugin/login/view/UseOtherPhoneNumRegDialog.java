/*
 * Builds a RelativeLayout panel that asks the user for another mobile number to register with. Its
 * rows are stacked top to bottom by RelativeLayout.BELOW rules that point at ids taken from ViewId
 * ordinals, and user actions go back through a LoginCallback. Submitting runs local checks on the
 * number, shows the progress indicator, and starts a PhoneCheckTask; PhoneCheckCallback then
 * either shows a server error tip or moves to the SMS-code page with the number. The close button
 * returns to the login page, and a clickable span relaunches the host activity in register mode.
 * setManualLoginProgress must be called before a number passes validation, because progress is
 * used there and in the callback without a null check.
 */
package com.qihoo.gamecenter.paysdk.plugin.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.request.PhoneCheckTask;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.paysdk.plugin.res.ViewFactory;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;

import java.util.Map;
import java.util.HashMap;
import org.json.JSONObject;

public class UseOtherPhoneNumRegDialog extends RelativeLayout {
    Activity activity;
    ImageView closeView;
    EditText phoneInput;
    Button submitButton;
    TextView agreementView;
    private View tipView;
    private String tag;
    /**
     * Only its extras are used, copied into the register intent built by startRegisterActivity.
     */
    private Intent intent;
    LoginCallback callback;
    /**
     * Picks the title resources and the first row's text; initView compares it against "nosim",
     * "nophonenum" and "360register".
     */
    private String regType;
    private ThemeHelper resources;
    /**
     * Set by the owner through setManualLoginProgress; shown on submit and hidden by the callback
     * and by hide.
     */
    ManualLoginProgress progress;
    public UseOtherPhoneNumRegDialog(Activity activity, String tag,
			Intent intent, LoginCallback callback, String regType) {
		// Field initializers, including clickListener, run after super returns and before the next
		// line, so clickListener is already set when initView passes it to the close and submit
		// buttons.
		super(activity);
		this.activity = activity;
		this.tag = tag;
		this.intent = intent;
		this.callback = callback;
		this.regType = regType;
		// Must come before initView, which calls resources.setDrawable and setStateDrawable while
		// building children.
		resources = ThemeHelper.getInstance(this.activity);
		initView(activity);
	}
	
	private void initView(Activity context) {
	  ViewFactory.getInstance();
	  ViewFactory.setupDialog(context, this);
	  ViewFactory.getInstance();
      closeView = ViewFactory.createCloseButton(context, clickListener);
      addView(closeView);
      View titleView;
      // A null or unrecognised regType fails both equals checks and gets the last title variant.
      // All three branches give the title the same id, so the next row's BELOW rule works in every
      // case.
      if ("nosim".equals(regType)) {
    	  ViewFactory.getInstance();
          titleView = ViewFactory.createTitle(context, ViewId.USE_OTHER_PHONE_REG_TITLE_ID.ordinal(), 121, 67108904);
          addView(titleView);
      } else if ("nophonenum".equals(regType)){
    	  ViewFactory.getInstance();
          titleView = ViewFactory.createTitle(context, ViewId.USE_OTHER_PHONE_REG_TITLE_ID.ordinal(), 168, 67108905);
          addView(titleView);
      } else {
    	  ViewFactory.getInstance();
          titleView = ViewFactory.createTitle(context, ViewId.USE_OTHER_PHONE_REG_TITLE_ID.ordinal(), 118, 67108930);
          addView(titleView);
      }
      // Row order is title, first choice, number input, submit, second choice; each row is
      // anchored BELOW the id of the row before it, so changing an id breaks the chain.
      LayoutParams firstChoiceParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      firstChoiceParams.addRule(RelativeLayout.BELOW, ViewId.USE_OTHER_PHONE_REG_TITLE_ID.ordinal());
      LinearLayout firstChoiceContainer = new LinearLayout(context);
      firstChoiceContainer.setLayoutParams(firstChoiceParams);
      firstChoiceContainer.setId(ViewId.USE_OTHER_PHONE_FIRST_CHOICE_ID.ordinal());
      firstChoiceContainer.setOrientation(LinearLayout.HORIZONTAL);
      firstChoiceContainer.setGravity(Gravity.CENTER_VERTICAL);
     
      ImageView firstPointView = new ImageView(context);
      resources.setDrawable(firstPointView, 67108879);
      firstPointView.setScaleType(ScaleType.FIT_XY);
      LinearLayout.LayoutParams firstPointParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(context, 9), DensityUtil.dipToPx(context, 9));
      firstPointParams.rightMargin = DensityUtil.dipToPx(context, 8);
      firstPointView.setLayoutParams(firstPointParams);
      firstChoiceContainer.addView(firstPointView);
      TextView firstTextView = new TextView(context);
      firstTextView.setGravity(Gravity.CENTER_VERTICAL);
      // Only "360register" gets the alternate tip text; every other regType, including null, shows
      // the default.
      if ("360register".equals(regType)) {
    	  firstTextView.setText(StringLookup.getString(StringIds.use_other_phone_tip2));
      } else {
    	  firstTextView.setText(StringLookup.getString(StringIds.use_other_phone_tip));
      }
      firstTextView.setTextColor(Color.BLACK);
      firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
      
      firstChoiceContainer.addView(firstTextView);
      addView(firstChoiceContainer);
      
      // Fixed 47dp row height with a 14dp gap below the first-choice row; showTip anchors the
      // error tip to this row's id.
      LayoutParams phoneNumParam = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(context, 47));
      phoneNumParam.addRule(RelativeLayout.BELOW, ViewId.USE_OTHER_PHONE_FIRST_CHOICE_ID.ordinal());
      phoneNumParam.topMargin = DensityUtil.dipToPx(context, 14);
      LinearLayout phoneNumContainer = new LinearLayout(context);
      phoneNumContainer.setLayoutParams(phoneNumParam);
      phoneNumContainer.setId(ViewId.USE_OTHER_PHONE_NUM_INPUT_ID.ordinal());      
      
      // Width 0 with weight 1 lets the edit field take whatever width is left after the label and
      // the delete icon.
      LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
      editParam.weight = 1;
      LinearLayout.LayoutParams label = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      phoneNumContainer.setOrientation(LinearLayout.HORIZONTAL);
      resources.setDrawable(phoneNumContainer, -2046820326);
      phoneNumContainer.setPadding(DensityUtil.dipToPx(context, 5), 0, 0, 0);
      phoneNumContainer.setGravity(Gravity.CENTER_VERTICAL);
      TextView labeTextView = new TextView(context);
      labeTextView.setTextColor(Color.BLACK);     
      labeTextView.setText(StringLookup.getString(StringIds.use_other_phone_edit_txt));
      labeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
      phoneNumContainer.addView(labeTextView, label);
     
      phoneInput = new EditText(context);               
      phoneInput.setTextColor(Color.BLACK);
      phoneInput.setSingleLine(true);
      phoneInput.setHintTextColor(Color.LTGRAY);
      phoneInput.setHint(StringLookup.getString(StringIds.use_other_phone_edit_hint));
      phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
      phoneInput.setBackgroundColor(Color.TRANSPARENT);
      phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
      phoneInput.setPadding(DensityUtil.dipToPx(activity, 4.0F), 0, 0, 0);
      phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE); 
      // Caps input at 11 characters, the same length verifyPhoneNumber requires; longer pasted
      // text is cut to 11.
      InputFilter[] filters = new InputFilter[1];
      filters[0] = new InputFilter.LengthFilter(11);
      phoneInput.setFilters(filters);
      phoneInput.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Done key hides the keyboard and consumes the event; other actions return
				// false so the default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					DensityUtil.hideSoftInput(activity);
					return true;
				}
				return false;
			}
	  });
      phoneInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus removes any error tip and forces the keyboard open. The window's
				// softInputMode change stays set on the activity after this panel is hidden.
				if(hasFocus){
					hideTip();
	                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.SHOW_FORCED);
	                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
	                lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
	                activity.getWindow().setAttributes(lp);
	            }
			}
	  });
      phoneNumContainer.addView(phoneInput, editParam);
      int padding8 = DensityUtil.dipToPx(context, 8.0F);
      // Starts hidden; the text watcher below shows it once the field has text.
      final ImageView deleteImageView = new ImageView(context);
      int size = DensityUtil.dipToPx(context, 34.0F);
      resources.setDrawable(deleteImageView, 67108877);
      deleteImageView.setVisibility(View.GONE);
      deleteImageView.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          // Clearing the text fires afterTextChanged, which hides this icon again.
          phoneInput.setText("");
        }
      });
      
      LinearLayout.LayoutParams deleteImageViewParam = new LinearLayout.LayoutParams(size, size);
      phoneNumContainer.addView(deleteImageView, deleteImageViewParam);
      // An 8dp padding on each side of the 34dp box leaves an 18dp area for the drawable.
      deleteImageView.setPadding(padding8, padding8, padding8, padding8);
      phoneInput.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable editable) {
			// Visibility follows the text length, including text set from code, so the prefill in
			// show also reveals the icon.
			if(editable.length() > 0) {
				deleteImageView.setVisibility(View.VISIBLE);
			} else {
				deleteImageView.setVisibility(View.GONE);
			}
		}
	});
      addView(phoneNumContainer);
      
      RelativeLayout.LayoutParams checkParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      checkParam.addRule(RelativeLayout.BELOW, ViewId.USE_OTHER_PHONE_NUM_INPUT_ID.ordinal());
      checkParam.topMargin = DensityUtil.dipToPx(context, 16.0F);
      LinearLayout checkPhone = new LinearLayout(context);
      checkPhone.setLayoutParams(checkParam);
      checkPhone.setOrientation(LinearLayout.HORIZONTAL);
      checkPhone.setGravity(Gravity.CENTER);
      checkPhone.setId(ViewId.USE_OTHER_PHONE_CHECK_PHONE.ordinal());
      
      submitButton = new Button(context);
      int width = LayoutParams.MATCH_PARENT;
      int height= DensityUtil.dipToPx(activity, 47.0F);
      LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(width, height);
      submitButton.setLayoutParams(submitButtonParams);
      submitButton.setGravity(Gravity.CENTER);
      submitButton.setTextColor(Color.WHITE);
      submitButton.setText(StringLookup.getString(StringIds.use_ohter_phone_btn));
      submitButton.setOnClickListener(clickListener);
      submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7F);
      resources.setStateDrawable(submitButton, -2046820266, -2046820265, -2046820265);
      checkPhone.addView(submitButton);
      addView(checkPhone);
      
      LayoutParams secondChoiceParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      secondChoiceParams.addRule(RelativeLayout.BELOW, ViewId.USE_OTHER_PHONE_CHECK_PHONE.ordinal());
      secondChoiceParams.topMargin = DensityUtil.dipToPx(context, 10.0F);
      LinearLayout secondChoiceContainer = new LinearLayout(context);
      secondChoiceContainer.setLayoutParams(secondChoiceParams);
      secondChoiceContainer.setId(ViewId.USE_OTHER_PHONE_SECOND_CHOICE_ID.ordinal());
      secondChoiceContainer.setGravity(Gravity.CENTER_VERTICAL);
     
      ImageView secondPointView = new ImageView(context);
      resources.setDrawable(secondPointView, 67108879);
      secondPointView.setScaleType(ScaleType.FIT_XY);
      LinearLayout.LayoutParams secondPointParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(context, 9), DensityUtil.dipToPx(context, 9));
      secondPointParams.rightMargin = DensityUtil.dipToPx(context, 8);
      secondPointView.setLayoutParams(secondPointParams);
      secondChoiceContainer.addView(secondPointView);
      agreementView = new TextView(context);
      agreementView.setTextColor(Color.BLACK);
      agreementView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
      SpannableString text = new SpannableString(StringLookup.getString(StringIds.use_other_phone_second_choice));
      // Only the span range of the text is clickable; tapping it hands off to the register
      // activity instead of checking the typed number.
      DensityUtil.setClickableSpan(agreementView, text, new View.OnClickListener(){
          public void onClick(View view) {
            startRegisterActivity();
          }
        }, 5, 10, 4, 10);
      secondChoiceContainer.addView(agreementView);
      secondChoiceContainer.setPadding(0, 0, 0, DensityUtil.dipToPx(context, 10.0F));
      addView(secondChoiceContainer);
	}
	
	/**
	 * Shared by the close and submit buttons and told apart by view identity; any other view that
	 * gets this listener does nothing.
	 */
	private View.OnClickListener clickListener  = new View.OnClickListener() {
		public void onClick(View v) {
			if(v == closeView) {
		          callback.changeTo(LoginPageController.LOGIN, null, "UseOtherPhoneNumRegDialog,close");
		    } else if(v == submitButton) {
		          verifyPhoneNumber();
		    }
		}
	};
	/**
	 * Reuses the existing tip when one is showing and only replaces its text, found by the fixed
	 * id 10001; otherwise builds a new tip and slides it in.
	 */
	private void showTip(String tip) {
	    if (tipView != null) {
	        ((TextView)tipView.findViewById(10001)).setText(tip);
	        return;
	    }
	    RelativeLayout tipLayout = new RelativeLayout(activity);
	    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    params.addRule(RelativeLayout.ABOVE, ViewId.USE_OTHER_PHONE_NUM_INPUT_ID.ordinal());
	    // The row is anchored ABOVE the number input, and the negative 14dp bottom margin pulls it
	    // down into the 14dp gap over that row.
	    params.bottomMargin = DensityUtil.dipToPx(mContext, -14);
	    addView(tipLayout, params);
	    final TextView textView = new TextView(activity);
	    textView.setId(10001);
	    textView.setText(tip);
	    textView.setTextColor(Color.parseColor("#e46052"));
	    resources.setDrawable(textView, -2080374701);
	    textView.setPadding(4, 0, 4, 0);
	    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
	    tipLayout.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    // INVISIBLE rather than GONE keeps the view in layout, so it is measured and has a width
	    // when the posted runnable reads it.
	    textView.setVisibility(View.INVISIBLE);
	    // Posting defers the animation until after layout; for a 200px-wide tip the slide starts
	    // 100px left of its final spot and reaches it in 400ms, and fillAfter keeps it at the end
	    // position.
	    textView.post(new Runnable() {

			@Override
			public void run() {
				TranslateAnimation amin = new TranslateAnimation(-(textView.getWidth() / 2), 0, 0, 0);
				amin.setDuration(400);
	            amin.setFillAfter(true);
	            amin.setInterpolator(new LinearInterpolator());
	            textView.startAnimation(amin);
	            textView.setVisibility(View.VISIBLE);
			}
	    	
	    });
	    // Remembered so a repeat call only changes the text and hideTip can remove the tip.
	    tipView = tipLayout;
	}

	// Validates the entered number locally, then asks the server to check it.
	private void verifyPhoneNumber() {
		// Checks run in order and stop at the first failure: empty, then a length other than 11
		// (for example, "1380013" has 7 digits and gets the length tip), then the pattern check in
		// DensityUtil.isPhoneNumber. Each failure only shows a tip.
		String phone = phoneInput.getText().toString();
		boolean valid;
		if (TextUtils.isEmpty(phone)) {
			showTip("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
			valid = false;
		} else if (phone.length() != 11) {
			showTip("\u624b\u673a\u53f7\u957f\u5ea6\u4e0d\u5408\u6cd5");
			valid = false;
		} else if (!DensityUtil.isPhoneNumber(phone)) {
			showTip(StringLookup.getString(StringIds.serverret_phonenum_invilad));
			valid = false;
		} else {
			valid = true;
		}
		if (valid) {
			DensityUtil.hideSoftInput(activity);
			progress.show("\u6b63\u5728\u9a8c\u8bc1..");
			// The result arrives in PhoneCheckCallback, which hides the progress shown just above
			// and decides the next page.
			new PhoneCheckTask(activity).check(phone, false, false, new PhoneCheckCallback(this));
		}
	}
	
	  /**
	   * Does nothing when no tip is shown; clearing tipView makes the next showTip build and
	   * animate a fresh tip.
	   */
	  final void hideTip() {
	    if(tipView != null) {
	      removeView(tipView);
	      tipView = null;
	    }
	  }
	  
	@SuppressWarnings("rawtypes")
	public final void show(Map data){
		this.setVisibility(View.VISIBLE);
		boolean hasPhoneNum = false;
		if(data != null && data.containsKey("phone_number")) {
			String phone = (String)data.get("phone_number");
	        if(!TextUtils.isEmpty(phone)) {
	          phoneInput.setText(phone);
	          hasPhoneNum = true;
	        }
	     }
	     if(!hasPhoneNum) {
	    	 phoneInput.setText("");
	     }
	     // If focus moves here, the focus listener runs and hides any tip and opens the keyboard.
	     phoneInput.requestFocus();
	}
	  
	/**
	 * Also hides the progress indicator and removes the error tip, so the panel comes back clean
	 * the next time show is called.
	 */
	public final void hide() {
	    setVisibility(View.GONE);
	    if(progress != null) {
	    	progress.hide();
	    }
	    hideTip();
	 }
	/**
	 * Relaunches the same activity class with the original extras and function_code 6; the result
	 * comes back to the activity with request code 102, and this panel hides itself.
	 */
	public final void startRegisterActivity() {
		Intent registerIntent = new Intent(activity, activity.getClass());
		registerIntent.putExtras(intent.getExtras());        		  
		registerIntent.putExtra("function_code", 6);
		activity.startActivityForResult(registerIntent, 102);
		this.hide();
	}
	
	public void setManualLoginProgress(ManualLoginProgress progress) {
		this.progress = progress;
	}

	/** Code sent: go on to the SMS code page; else show why. */
	static class PhoneCheckCallback implements PhoneCheckTask.Listener {
		/**
		 * Holds the dialog so the callback can reach its progress, tip, input text and login
		 * callback.
		 */
		private final UseOtherPhoneNumRegDialog dlg;

		PhoneCheckCallback(UseOtherPhoneNumRegDialog dlg) {
			this.dlg = dlg;
		}

		@Override
		public void onPhoneChecked(JSONObject result) {
			dlg.progress.hide();
			int errno = result.optInt("errno", -1);
			if (errno != 0) {
				dlg.showTip(RegWaitSmsCodeDialog.getServerErrorMessage(errno, result.optString("errmsg")));
				return;
			}
			Map<String, String> next = new HashMap<String, String>();
			// Reads the field when the response arrives, not when submit was pressed, and uses the
			// same "phone_number" key that show reads.
			next.put("phone_number", dlg.phoneInput.getText().toString());
			dlg.callback.changeTo(LoginPageController.REG_WAIT_SMS_CODE, next, "UseOtherPhoneNumRegDialog,code sent");
		}
	}
}
