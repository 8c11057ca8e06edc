/*
 * Builds one reusable payment form and drives a payment from input to result for several pay
 * types. The constructor lays out a scrolling content frame with tip rows, a card container, a pay
 * button fixed below, and credit-card widgets that are only attached later. setGarvoTorType swaps
 * the form's contents for the chosen PayInfo. A pay-button click validates the input and may open
 * an SMS-code dialog; submitPay then builds a per-type parameter array for PayManager.pay, whose
 * callback flows into handlePayResult. notifyFinished reports the stored resultCode to the host
 * activity once, and the nested static listeners reach back into the container's package-private
 * fields.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.pay.OutRes;
import com.qihoo.gamecenter.plugin.common.state.SecurityStatConst;
import com.qihoo.gamecenter.plugin.common.state.SecurityStatManager;
import com.qihoo.gamecenter.plugin.common.utils.ToastUtil;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.profile.HashUtil;
import com.garvotor.outsdk.Dispatcher;
import com.garvotor.outsdk.data.CardStore;
import com.garvotor.outsdk.data.PayPrefs;
import com.garvotor.outsdk.log.PayLog;
import com.garvotor.outsdk.pay.PayButtonId;
import com.garvotor.outsdk.pay.PayInfo;
import com.garvotor.outsdk.pay.PayManager;
import com.garvotor.outsdk.pay.PayResult;
import com.garvotor.outsdk.pay.model.BankCard;
import com.garvotor.outsdk.pay.card.VerifyPolicy;
import com.garvotor.outsdk.pay.component.PayBankGridView;
import com.garvotor.outsdk.pay.component.PayCardInfoInputor;
import com.garvotor.outsdk.pay.component.PayCreditCardInputor;
import com.garvotor.outsdk.pay.component.PayDialog;
import com.garvotor.outsdk.pay.component.PayHeaderBalanceView;
import com.garvotor.outsdk.pay.component.PayLoading;
import com.garvotor.outsdk.pay.component.PayPopupCreditInfo;
import com.garvotor.outsdk.pay.component.PaySMSVerifyBox;
import com.garvotor.outsdk.pay.component.PayScrollView;
import com.garvotor.outsdk.pay.listener.CardInfoListener;
import com.garvotor.outsdk.pay.util.PayUtils;
import com.garvotor.outsdk.pay.util.RechargeExplain;
import com.garvotor.outsdk.pay.verify.SmsIntervalStore;
import com.garvotor.outsdk.res.ResourceHelper;
import com.garvotor.outsdk.stat.PayTypeMapper;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class APayContainer extends LinearLayout implements View.OnClickListener {
	/**
	 * Raw list of BankCard objects, rebuilt in place by loadBankCards with at most three available
	 * cards; its index order is the index that CreditCardSelectListener receives.
	 */
	ArrayList bankCardList;

	PayCreditCardInputor creditCardInputor;
	private PayScrollView scrollView;
	private LinearLayout mainLayout;

	private PayCardInfoInputor cardInfoInputor;
	/**
	 * True from showSmsVerify until submitPay consumes the code or the dialog is dismissed;
	 * submitPay reads the quick-pay SMS code only while this is set.
	 */
	private boolean smsShown = false;
	/**
	 * Set by submitPay for quick pay so that the charge and success stats can tell a saved card
	 * from a newly typed one.
	 */
	private boolean savedCardUsed = false;
	private CardInfoListener btnClickListener;
	/**
	 * Owns popupView, the single error bubble that ErrorTipRunnable places over the content and
	 * removeHelperView detaches.
	 */
	ContainerHelper containerHelper;
	PayPopupCreditInfo popupCreditInfo;
	PaySMSVerifyBox smsVerifyBox;
	protected Activity activity;

	/**
	 * 期望的屏幕方向
	 */

	protected int screenOrientation;
	/** 支付结果状态码：进行中、失败、成功 */
	private int resultCode;
	/**
	 * Emptied and refilled by setGarvoTorType with the inputs of the current pay type.
	 */
	private LinearLayout cardContainer;
	private LinearLayout bottomLayout;
	protected long userInputAmount;
	private LinearLayout discountLayout;
	private TextView tipText;
	private TextView titleText;
	private TextView subtitleText;
	private TextView linkText;
	protected PayInfo payInfo;
	protected Button payButton;
	long lastAmount = 0;
	private PayBankGridView bankGridView;
	protected Intent payIntent;
	/**
	 * Guard that makes notifyFinished report at most once, although three public paths call it.
	 */
	private boolean finished = false;
	/**
	 * Order code from a VERIFY_NEEDED result for CREDIT_MO9, sent back as the third to_pay
	 * parameter; success, no-retry and generic failure reset it to "".
	 */
	private String verifyOrderCode;

	/**
	 * Trade code read from the VERIFY_NEEDED extras for CREDIT_MO9 and sent as the fourth to_pay
	 * parameter, cleared together with verifyOrderCode.
	 */
	private String innerTradeCode;
	protected String logTag = "APayContainer";
	protected ResourceHelper resourceHelper;
	FrameLayout contentFrame;
	/**
	 * Saved card to pay with; null means the typed-card form is used. loadBankCards sets it to the
	 * first available card, and the card picker overwrites it.
	 */
	BankCard defaultCard;
	/**
	 * Created lazily by setupBalanceHeader, so it stays null until a balance-based type is shown;
	 * several checks below depend on that null.
	 */
	PayHeaderBalanceView balanceView;
	/**
	 * Built lazily for CREDIT_MO9 and reused; getPhoneNumber returns "" while it is null.
	 */
	EditText phoneInput;

	/**
	 * Only reached through the public constructor; it prepares the resource helper and
	 * error-bubble helper before any view is built.
	 */
	private APayContainer(Context context) {
		super(context);
		resourceHelper = ResourceHelper.getInstance(context);
		containerHelper = new ContainerHelper(this, context);
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Builds the fixed view tree: this vertical layout holds the weighted scroll view, the pay
	 * button and a version label. Inside the scroll view a FrameLayout holds mainLayout, so error
	 * bubbles can be layered over it at computed margins. The intent must not be null, because its
	 * extras are read at once.
	 */
	public APayContainer(Activity activity, Intent intent, Handler handler) {
		this(activity);
		payIntent = intent;
		this.activity = activity;
		// The screen_orientation extra defaults to true, which gives 65282; only an explicit false
		// gives 65281. Both values are then passed on to the child widgets.
		screenOrientation = payIntent.getBooleanExtra("screen_orientation", true) ? 65282 : 65281;
		// -1 stays the reported code until handlePayResult sees ONGOING, FAILURE or SUCCESS.
		resultCode = -1;
		final int margin = Utils.dip2px(this.activity, 10);
		LayoutParams scrollParams = makeLayoutParams(LayoutParams.MATCH_PARENT);
		// Weight 1 lets the scroll area take all the height left over after the pay button and
		// version label, so the button stays on screen.
		scrollParams.weight = 1f;
		scrollView = new PayScrollView(this.activity);
		scrollView.setOnSizeChangedListener(new ScrollSizeListener(this));
		addView(scrollView, scrollParams);
		contentFrame = new FrameLayout(this.activity);
		scrollView.addView(contentFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mainLayout = new LinearLayout(this.activity);
		mainLayout.setOrientation(VERTICAL);
		mainLayout.setPadding(margin, margin, margin, margin);
		// createView is an abstract call made from this superclass constructor, so a subclass
		// override runs before its own field initializers and while payInfo is still null.
		mainLayout.addView(createView(margin));
		LayoutParams discountParams = makeLayoutParams(LayoutParams.MATCH_PARENT);
		discountLayout = new LinearLayout(this.activity);
		discountLayout.setLayoutParams(discountParams);
		// Stays hidden until setTitleTips receives at least one label.
		discountLayout.setVisibility(View.GONE);
		discountLayout.setOrientation(LinearLayout.HORIZONTAL);
		discountLayout.setPadding(0, 0, 0, margin);
		mainLayout.addView(discountLayout);
		LayoutParams titleParams = makeLayoutParams(LayoutParams.WRAP_CONTENT);
		titleText = new TextView(this.activity);
		titleText.setLayoutParams(titleParams);
		titleText.setSingleLine();
		titleText.setLineSpacing(Utils.dip2px(this.activity, 4), 1.0f);
		titleText.setTextColor(0xff4c4c4c);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Utils.parseSize(this.activity,12));
		discountLayout.addView(titleText);
		LayoutParams subtitleParams = makeLayoutParams(LayoutParams.WRAP_CONTENT);
		subtitleText = new TextView(this.activity);
		subtitleText.setMinEms(4);
		subtitleText.setLayoutParams(subtitleParams);
		// Enabled and unpressed text uses the first colour; pressed text uses the second.
		subtitleText.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_enabled, -android.R.attr.state_pressed}, {android.R.attr
				.state_enabled, android.R.attr.state_pressed}}, new int[]{0xff5580c8, 0xff666666}));
		subtitleText.setGravity(Gravity.LEFT);
		subtitleText.setLineSpacing(Utils.dip2px(this.activity, 4), 1.0f);
		// The subtitle opens the bank-support dialog for quick pay and the recharge explanation
		// for every other type.
		subtitleText.setOnClickListener(new TitleTipsClickListener(this));
		subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Utils.parseSize(this.activity,12));
		discountLayout.addView(subtitleText);
		cardContainer = new LinearLayout(this.activity);
		cardContainer.setOrientation(LinearLayout.VERTICAL);
		cardContainer.setLayoutParams(makeLayoutParams(LayoutParams.MATCH_PARENT));
		mainLayout.addView(cardContainer);
		LayoutParams bottomParams = makeLayoutParams(LayoutParams.MATCH_PARENT);
		bottomParams.topMargin = margin;
		bottomLayout = new LinearLayout(this.activity);
		bottomLayout.setLayoutParams(bottomParams);
		// Hidden until setFooterTips receives labels.
		bottomLayout.setVisibility(View.GONE);
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		bottomLayout.setGravity(Gravity.RIGHT);
		mainLayout.addView(bottomLayout);
		LayoutParams tipParams = makeLayoutParams(LayoutParams.MATCH_PARENT);
		tipText = new TextView(this.activity);
		tipText.setLayoutParams(tipParams);
		tipText.setTextColor(0xff4c4c4c);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Utils.parseSize(this.activity,12));
		tipText.setVisibility(View.GONE);
		tipText.setLineSpacing(Utils.dip2px(this.activity, 4), 1.0f);
		bottomLayout.addView(tipText);
		LayoutParams linkParams = makeLayoutParams(LayoutParams.WRAP_CONTENT);
		linkParams.topMargin = Utils.dip2px(this.activity, 4);
		linkText = new TextView(this.activity);
		linkText.getPaint().setUnderlineText(true);
		linkText.setLayoutParams(linkParams);
		linkText.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_enabled, -android.R.attr.state_pressed}, {android.R.attr
				.state_enabled, android.R.attr.state_pressed}}, new int[]{0xff0066cc, 0xff666666}));
		linkText.setGravity(Gravity.RIGHT);
		linkText.setOnClickListener(new FooterLinkClickListener(this));
		linkText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Utils.parseSize(this.activity,12));
		bottomLayout.addView(linkText);
		contentFrame.addView(mainLayout);
		// The button sits outside the scroll view at a fixed 46dp height with a half margin below
		// it.
		LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(this.activity, 46));
		buttonParams.topMargin = margin;
		buttonParams.leftMargin = margin;
		buttonParams.rightMargin = margin;
		buttonParams.bottomMargin = margin / 2;
		payButton = new Button(this.activity);
		payButton.setLayoutParams(buttonParams);
		// The id is the ordinal of GO_PAY_ID, so code that matches on this enum can identify the
		// button.
		payButton.setId(PayButtonId.GO_PAY_ID.ordinal());
		payButton.setTextColor(Color.WHITE);
		payButton.setOnClickListener(this);
		payButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Utils.parseSize(this.activity,13.3f));
		resourceHelper.setStateBackground(payButton,0x8400019A,0x8400019B,0x84000199);
		addView(payButton);
		LayoutParams versionParams = makeLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		versionParams.topMargin = margin / 4;
		versionParams.bottomMargin = margin / 4;
		versionParams.rightMargin = margin;
		final TextView versionText = new TextView(this.activity);
		versionText.setText("v0.9.8");
		versionText.setLayoutParams(versionParams);
		versionText.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		versionText.setTextColor(0xffa9abac);
		versionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Utils.parseSize(this.activity,10));
		addView(versionText);
		final int padding = Utils.dip2px(this.activity, 10);
		LayoutParams popupParams = makeLayoutParams(LayoutParams.MATCH_PARENT);
		// The saved-card picker and the credit-card inputor are built here but only added to
		// cardContainer when quick pay is selected.
		popupCreditInfo = new PayPopupCreditInfo(this.activity);
		popupCreditInfo.setLayoutParams(popupParams);
		popupCreditInfo.setPadding(0, 0, 0, padding);
		popupCreditInfo.initialize(screenOrientation);
		popupCreditInfo.setTipsLabel("");
		popupCreditInfo.setSelectListener(new CreditCardSelectListener(this));
		LayoutParams inputorParams = makeLayoutParams(LayoutParams.MATCH_PARENT);
		creditCardInputor = new PayCreditCardInputor(this.activity);
		creditCardInputor.initOrientation(screenOrientation);
		creditCardInputor.setVisibility(View.GONE);
		creditCardInputor.setLayoutParams(inputorParams);
		creditCardInputor.setPadding(0, 0, 0, padding);
		creditCardInputor.setListener(new CreditInputListener(this));
		// Fills bankCardList and defaultCard before any pay type is chosen.
		loadBankCards();


	}


	/**
	 * A non-blank rate extra wins after trimming, for example " 1.5 " gives 1.5f, and a
	 * non-numeric one throws NumberFormatException. A blank or missing extra falls back to
	 * payInfo.rate, so payInfo must already be set in that case.
	 */
	protected final float getRate() {
		String rate = payIntent.getStringExtra("rate");
		return (rate != null && rate.trim().length() > 0) ? Float.valueOf(rate.trim()) : payInfo.rate;
	}

	protected final String getAppUserName() {
		return payIntent.getStringExtra("app_user_name");
	}

	protected final boolean isMobileCard() {
		return "MOBILE_CARD".equalsIgnoreCase(getPayType());
	}

	protected final boolean is360Bi() {
		return "360bi".equalsIgnoreCase(getPayType());
	}

	protected final String getUserId() {
		return payIntent.getStringExtra("qihoo_user_id");
	}

	protected final String getProductName() {
		return payIntent.getStringExtra("product_name");
	}

	/**
	 * Returns "" before any type is set, so every pay-type comparison in this class is false until
	 * then.
	 */
	protected final String getPayType() {
		return payInfo == null ? "" : payInfo.payType;
	}

	/**
	 * onPayFinished, onSuccessViewHidden and finishOnException all arrive here, and the flag
	 * limits the stat upload and the callback to the first call. The activity must implement
	 * ActivityInitInterface, or the cast throws ClassCastException.
	 */
	final void notifyFinished() {
		if (!finished) {
			finished = true;
			SecurityStatManager.getInstance(activity).sendStatParam(getUserId());
			((ActivityInitInterface) activity).execCallback(PayUtils.buildCallbackResult(resultCode));
		}
	}

	/**
	 * Shared by the pay button and by the editor and inputor listeners, which pass payButton. It
	 * hides the keyboard, stops on a validation error, and otherwise either opens the SMS dialog
	 * or submits.
	 */
	@Override public final void onClick(View view) {
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null view, as from SmsPayClickListener, falls back to this container's own window
		// token.
		IBinder windowToken = view == null ? getWindowToken() : view.getWindowToken();
		inputManager.hideSoftInputFromWindow(windowToken, 0);
		payButton.setVisibility(VISIBLE);
		if (!validateInput()) {
			return;
		}

		String payKey = getPayType();
		// Quick pay asks for an SMS code first when the amount reaches the stored threshold or
		// VerifyPolicy requires one; with a threshold of 5000, an amount of 5000 opens the dialog.
		// Payment then starts from the dialog's listeners, not from here.
		if ("CREDIT_QUICKPAY".equalsIgnoreCase(payKey) && (PayPrefs.getSmsVerifyThreshold() <= getAmount() || VerifyPolicy.isVerifyRequired(activity))) {
			ToastUtil.show(activity, "为了您的支付安全，请输入短信校验码", Gravity.BOTTOM);
			showSmsVerify("", true);
		} else if ("CREDIT_MO9".equalsIgnoreCase(payKey)) {
			// Any first parameter other than to_pay makes submitPay build the amount and phone
			// request; the codes needed for to_pay arrive later through a VERIFY_NEEDED result.
			submitPay("to_order");
		} else {
			submitPay();
		}
	}

	protected final void scrollToTop() {
		scrollView.fullScroll(View.FOCUS_UP);
	}

	/**
	 * Maps results from two request codes onto pay results: request 2 succeeds on result 100,
	 * request 1048577 on result 1, and any other request code is ignored. A failure carries the
	 * retry message, and the loading indicator is dismissed before the result is handled.
	 */
	public final void handleResultCode(int requestCode, int resultCode) {
		switch (requestCode) {
			case 2:
			{
				PayResult result;
				String message = "";
				if (resultCode == 100) {
					result = PayResult.SUCCESS;
				} else {

					result = PayResult.FAILURE;
					message = OutRes.getString(OutRes.string.retry_for_recharge_order);
				}
				PayLoading.INSTANCE.dismiss();
				handlePayResult(result, "", message);
				break;
			}
			case 1048577:
			{
				PayResult result;
				String message = "";
				if (resultCode == 1) {
					result = PayResult.SUCCESS;
				} else {
					result = PayResult.FAILURE;
					message = OutRes.getString(OutRes.string.retry_for_recharge_order);
				}
				PayLoading.INSTANCE.dismiss();
				handlePayResult(result, "", message);
				break;
			}
			default:
				break;
		}

	}

	protected void onAmountChanged(long cents) {
	}

	/**
	 * Single sink for every pay outcome. The button is re-enabled first because submitPay disabled
	 * it. Only ONGOING, FAILURE and SUCCESS change resultCode, to -2, 1 and 0; every other result
	 * keeps the previous code for notifyFinished.
	 */
	public final void handlePayResult(PayResult payResult, String responseCode, String message) {
		PayLog.debug(logTag, "handlePayResponse --> Result=> " + payResult + " | " + message);
		payButton.setEnabled(true);
		if (PayResult.ONGOING == payResult) {
			resultCode = -2;
		} else if (PayResult.FAILURE == payResult) {
			resultCode = 1;
		} else if (PayResult.SUCCESS == payResult) {
			resultCode = 0;
		}

		// LOCERROR only resets the SMS box state and keeps the dialog and codes as they are.
		if (PayResult.LOCERROR == payResult) {
			clearSmsBox();
		} else if (PayResult.VERIFY_NEEDED == payResult) {
			String payKey = getPayType();
			if ("CREDIT_MO9".equalsIgnoreCase(payKey)) {
				verifyOrderCode = responseCode;
				if (payResult.extras != null) {
					innerTradeCode = (String) payResult.extras.get("innertradecode");
					//成功增加验证码间隔
					String phoneNum = getPhoneNumber();
					String interval = (String) payResult.extras.get("interval");
					// The resend interval is stored under a hash of the user id joined with the
					// phone number; Utils.toLong converts the interval text.
					SmsIntervalStore.save(HashUtil.hash(getUserId() + phoneNum), Utils.toLong(interval), message);
				}
				showSmsVerify(message, false);
			} else {
				showSmsVerify(message, true);
			}
		} else if (PayResult.VERIFY_DEATH == payResult || PayResult.VERIFY_INCORRECT == payResult) {
			showSmsVerify(message, false);
			if (payResult == PayResult.VERIFY_DEATH) {
				smsVerifyBox.stopResendTimer();
				clearSmsBox();
			}
		} else if (PayResult.VERIFY_NO_RETRY == payResult) {
			ToastUtil.show(activity,message,Gravity.BOTTOM);
			verifyOrderCode = "";
			innerTradeCode = "";
			if (smsVerifyBox != null) {
				smsVerifyBox.stopResendTimer();
			}
		} else if (PayResult.SUCCESS == payResult || PayResult.ONGOING == payResult) {
			verifyOrderCode = "";
			innerTradeCode = "";
			if (smsVerifyBox != null) {
				smsVerifyBox.stopResendTimer();
			}
			String payKey = getPayType();
			if ("CREDIT_QUICKPAY".equalsIgnoreCase(payKey)) {
				refreshCreditInfo();
			} else if (balanceView != null) {
				if ("360bi".equalsIgnoreCase(payKey)) {
					balanceView.queryBalance(true);
				} else if ("CREDIT_MO9".equalsIgnoreCase(payKey)) {
					balanceView.queryCreditBalance(true);
				}
			}

			// btnClickListener must be set through setOnBtnClickListener before any success or
			// ongoing result arrives. A finished success for a non-card type sends 65293 with an
			// empty order code; ongoing results and the two card types send 65292 with the
			// response code.
			if (PayResult.ONGOING != payResult && !"MOBILE_CARD".equalsIgnoreCase(getPayType()) && !"JCARD".equalsIgnoreCase(getPayType())) {
				btnClickListener.onBtnClick(65293, null, String.valueOf(getAmount()), "");

				String payType = getPayType();
				if ("CREDIT_QUICKPAY".equalsIgnoreCase(payType)) {
					//闪付成功埋点
					SecurityStatManager.getInstance(activity).addStatParam(savedCardUsed ? SecurityStatConst.CREDIT_CARD_SUCCESS : SecurityStatConst.CREDIT_NO_CARD_SUCCESS, "1");
				}
			} else {
				btnClickListener.onBtnClick(65292, null, String.valueOf(getAmount()), responseCode);
			}

			//清空刷新信用卡界面信息
			creditCardInputor.clear();
			// Records the amount just paid on the shared PayInfo.
			payInfo.paidAmount = getAmount();
			SecurityStatManager.getInstance(activity).addStatParam(PayTypeMapper.getSuccessStatKey(getPayType()),"1");

		} else if (PayResult.ORDER_FAILURE == payResult) {
			if (!TextUtils.isEmpty(message)) {
				ToastUtil.show(activity,message,Gravity.BOTTOM);
			}
		} else if (PayResult.NOT_CREDIT_CARD == payResult) {
			// The error bubble goes under the card-number field, which also gets focus.
			View targetView = creditCardInputor.getInputView(PayCreditCardInputor.CARD_NUMBER);
			showErrorAt(message, targetView);
			targetView.requestFocus();
		} else {
			verifyOrderCode = "";
			innerTradeCode = "";
			PayDialog errorDialog = new PayDialog(activity);
			errorDialog.applyDefaultStyle();
			errorDialog.setTitle("支付失败");
			errorDialog.setSingleButton("确定", new ErrorConfirmListener(this), new int[0]);
			errorDialog.setCancelable(false);
			errorDialog.setCanceledOnTouchOutside(false);
			errorDialog.setMessage(message, Gravity.CENTER, new LayoutParams(Utils.dip2px(activity, 310), LayoutParams.WRAP_CONTENT));
			errorDialog.show();
			if (errorDialog.shouldFinish()) {
				finishOnException();
			}
		}
	}

	/**
	 * Posting delays the bubble until after pending layout, so its offsets are read from laid-out
	 * views; a null target shows nothing.
	 */
	public final void showErrorAt(final String message, final View targetView) {
		if (targetView != null) {
			targetView.post(new ErrorTipRunnable(this, targetView, message));
		}
	}

	/**
	 * Supplies the first view of mainLayout and receives the 10dp margin as padding; it is called
	 * during construction, before payInfo is set.
	 */
	protected abstract View createView(final int padding);

	/**
	 * Runs three checks in order: the first field error for the type, shown as a bubble with
	 * focus; the balance, only when a balance view holds one; then payInfo.maxAmount. With a
	 * balance of 300 and an amount of 500, the balance-coin and CREDIT_MO9 types show a toast and
	 * return false, while other types pass this check.
	 */
	protected boolean validateInput() {
		Pair<View, String> error = null;
		String payKey = getPayType();
		if ("CREDIT_QUICKPAY".equalsIgnoreCase(payKey)) {
			error = creditCardInputor.validate();
		} else if ("JCARD".equalsIgnoreCase(payKey) || "MOBILE_CARD".equalsIgnoreCase(payKey)) {
			error = cardInfoInputor.validate();
		} else if ("CREDIT_MO9".equalsIgnoreCase(payKey)) {
			//信用支付页面“手机号”的校验
			String phoneText = getPhoneNumber();
			if (TextUtils.isEmpty(phoneText)) {
				error = new Pair(phoneInput,"手机号不能为空");
			}else if (!PayCreditCardInputor.PHONE_PATTERN.matcher(phoneText).matches()) {
				error = new Pair(phoneInput,"请输入正确的手机号");
			}

		}

		if (error != null) {
			View view = error.first;
			String errorMsg = error.second;
			view.requestFocus();
			showErrorAt(errorMsg, view);
			return false;
		}
		// Only used once hasBalance is true, so a missing view never blocks payment.
		long balance = balanceView != null ? balanceView.getBalance() : 0;
		if (balanceView != null && balanceView.hasBalance() && balance < getAmount()) {
			if ("360bi".equalsIgnoreCase(payKey)) {
				ToastUtil.show2Bottom(activity,"360币余额不足，请更改金额或使用其他支付");
				return false;
			} else if ("CREDIT_MO9".equalsIgnoreCase(payKey)) {
				ToastUtil.show2Bottom(activity,"信用额度不足，请更改金额或使用其他支付");
				return false;
			}
		}
		// Applies to every type, so payInfo must be set before the button is pressed.
		if (payInfo.maxAmount < getAmount()) {
			ToastUtil.show2Bottom(activity,"金额过大，请更改金额或使用其他支付");
			return false;
		}
		return true;
	}

	/**
	 * Public entry for reloading saved cards after they change outside this view.
	 */
	public final void refreshCards() {
		refreshCreditInfo();
	}

	public final void onPayFinished() {
		notifyFinished();
	}

	/** The result page could not be seen: the game is told the result at once. */
	public final void onSuccessViewHidden() {
		notifyFinished();
	}

	/**
	 * Any touch-down first removes an open error bubble, then dispatches as usual, so a bubble
	 * disappears on the next tap anywhere in the form.
	 */
	@Override public final boolean dispatchTouchEvent(final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			removeHelperView();
		}
		return super.dispatchTouchEvent(event);
	}

	public final int getResultCode() {
		return resultCode;
	}

	/**
	 * Reports the result, closes the activity unless it is already finishing, and releases the
	 * Dispatcher.
	 */
	public final void finishOnException() {
		PayLog.debug(logTag, "onExceptionFinish");
		notifyFinished();
		if (null != activity && !activity.isFinishing()) {
			activity.finish();
		}
		Dispatcher.release();
	}

	protected final boolean isFullscreen() {
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		return inputManager.isFullscreenMode();
	}

	/**
	 * Returns "" when no phone field exists yet.
	 */
	protected final String getPhoneNumber() {
		return phoneInput == null ? "" : phoneInput.getText().toString();
	}

	/**
	 * Reads the amount extra through Utils.toLong; subclasses may override it, and every amount
	 * sent, checked or reported in this class comes from here.
	 */
	protected long getAmount() {
		return Utils.toLong(payIntent.getStringExtra("amount"));
	}

	/**
	 * Resets the bubble padding and detaches it from whatever parent holds it; when it has no
	 * parent only the padding changes.
	 */
	public final void removeHelperView() {
		ContainerHelper helper = this.containerHelper;
		helper.popupView.setPadding(0, 0, 0, 0);
		ViewParent parent = helper.popupView.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(helper.popupView);
		}
	}

	private void clearSmsBox() {
		if (smsVerifyBox != null) {
			smsVerifyBox.clearVerifyState();
		}
	}

	/**
	 * Shows the bank grid in a dialog when createBankGrid returns a view. The width comes from the
	 * shorter screen side: minus 10dp for 65281, plus 80dp otherwise, so a 720px side at density 2
	 * gives 700px or 880px.
	 */
	static void showSupportedBanks(APayContainer container) {
		View view = container.createBankGrid();
		if (view != null) {
			PayDialog dialog = new PayDialog(container.activity);
			dialog.applyDefaultStyle();
			dialog.setTitle("信用卡支持");
			int min = Math.min(container.activity.getWindowManager().getDefaultDisplay().getWidth(),
					container.activity.getWindowManager().getDefaultDisplay().getHeight());
			dialog.setContent(view,
					container.screenOrientation == 65281 ? min - Utils.dip2px(container.activity, 10)
					: min + Utils.dip2px(container.activity, 80), LayoutParams.WRAP_CONTENT);
			dialog.show();
		}
	}

	// 累加 view 相对 contentFrame 的偏移
	static void addOffsetInContent(APayContainer container, View view, int[] offset) {
		offset[0] += view.getLeft();
		offset[1] += view.getTop();
		View parentView;
		// Climbs the parent chain adding each parent's position and subtracting its scroll, and
		// stops at contentFrame, so the offset is relative to the frame that later holds the
		// bubble. A field 20px into a layout at top 100 with no scroll gives a top of 120.
		for (ViewParent parent = view.getParent(); parent instanceof View && parent != container.contentFrame; parent = parentView.getParent()) {
			parentView = (View) parent;
			offset[0] += parentView.getLeft() - parentView.getScrollX();
			offset[1] += parentView.getTop() - parentView.getScrollY();
		}
	}

	/**
	 * Lets the SMS listeners start submitPay with their own parameters.
	 */
	static void requestPay(APayContainer container, String[] params) {
		container.submitPay(params);
	}

	/**
	 * One SMS box is reused across a fresh dialog each time, so it is first detached from the
	 * previous dialog and its old code is cleared. With updateOrderCode set, the box sends a code;
	 * without it, only the resend countdown starts.
	 */
	private void showSmsVerify(String message, boolean updateOrderCode) {
		final PayDialog payDialog = new PayDialog(activity);
		if (smsVerifyBox == null) {
			smsVerifyBox = new PaySMSVerifyBox(activity);
			// The box is always set up with 65281, whatever screenOrientation is.
			smsVerifyBox.initOrientation(65281);
			smsVerifyBox.setGravity(Gravity.CENTER);
			smsVerifyBox.setVerifyDataGetter(new SmsVerifyDataGetter(this));
		} else {
			final ViewParent parent = smsVerifyBox.getParent();
			if (parent instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) parent;
				viewGroup.removeView(smsVerifyBox);
			}
			smsVerifyBox.setVerify("");
		}
		smsVerifyBox.setPayType(getPayType());
		String payKey = getPayType();
		if ("CREDIT_MO9".equalsIgnoreCase(payKey)) {
			// Only CREDIT_MO9 gives the box the intent, both verify codes and the phone number it
			// needs for its own resend requests.
			smsVerifyBox.setParams(payIntent, innerTradeCode, verifyOrderCode, getPhoneNumber());
		}
		smsVerifyBox.prepare();
		smsVerifyBox.setVerifyTips(message, 0xffff5d4a);
		// The listener gets this dialog so it can close it after submitting.
		smsVerifyBox.setOnVerifyListener(new SmsVerifyListener(this, payDialog));
		if (updateOrderCode) {
			smsVerifyBox.sendVerifyCode(activity);
		} else {
			smsVerifyBox.startResendTimer();
		}
		payDialog.applyDefaultStyle();
		payDialog.setTitleText("输入校验码",true);
		payDialog.setCancelable(false);
		payDialog.setCanceledOnTouchOutside(false);
		payDialog.setContent(this.smsVerifyBox, Utils.dip2px(activity, 310), LayoutParams.WRAP_CONTENT);
		payDialog.setPositiveButton("立即支付", new SmsPayClickListener(this),0x8400019A,0x8400019B,0x84000199);
		// Closing the dialog in any way re-enables the pay button and clears smsShown.
		payDialog.setOnDismissListener(new SmsDialogDismissListener(this));
		payDialog.setFocusView(this.smsVerifyBox.getInputView());
		payDialog.show();


		smsShown = true;
	}

	/**
	 * The dialog holds RechargeExplain's view, titled with the PayInfo name. For 65281 it is a
	 * square whose side is the shorter screen side minus 60dp, so 720px at density 2 gives
	 * 600x600. Otherwise it uses the full shorter side as width with wrapped height.
	 */
	static void showRechargeExplain(APayContainer container) {
		PayDialog dialog = new PayDialog(container.activity);
		dialog.applyDefaultStyle();
		dialog.setTitle(container.payInfo.name + "充值说明");
		int min = Math.min(container.activity.getWindowManager().getDefaultDisplay().getWidth(),
				container.activity.getWindowManager().getDefaultDisplay().getHeight());
		int height;
		if (container.screenOrientation == 65281) {
			height = min - Utils.dip2px(container.activity, 60);
			min = height;
		} else {
			height = LayoutParams.WRAP_CONTENT;
		}
		dialog.setContentLayout(RechargeExplain.createView(container.activity, container.payIntent, container.payInfo),
				new LinearLayout.LayoutParams(min, height));
		dialog.show();
	}

	/**
	 * Disables the pay button until handlePayResult or a dialog listener re-enables it. Some types
	 * write pay_amount and bank_code into the shared payIntent; others build a parameter array,
	 * and types that only use extras leave payParams null.
	 */
	private void submitPay(String...params) {
		payButton.setEnabled(false);
		String[] payParams = null;
		String payKey = getPayType();
		if ("CREDIT_QUICKPAY".equalsIgnoreCase(payKey)) {
			// Quick-pay slots: 0 saved card id, 1 card number, 2 expiry, 3 CVV, 4 SMS code, 5
			// phone, 6 amount, 7 "1". Slots that the chosen path does not fill stay null.
			payParams = new String[8];
			if (defaultCard != null) {
				payParams[0] = defaultCard.id;
				payParams[1] = defaultCard.cardNumber;
				savedCardUsed = true;
			} else {
				// Spaces typed as digit grouping are removed, so "6225 8800" is sent as
				// "62258800".
				payParams[1] = creditCardInputor.getValue(PayCreditCardInputor.CARD_NUMBER).replace(" ", "");
				payParams[2] = creditCardInputor.getValue(PayCreditCardInputor.EXPIRE_DATE);
				payParams[3] = creditCardInputor.getValue(PayCreditCardInputor.CVV);
				payParams[5] = creditCardInputor.getValue(PayCreditCardInputor.PHONE);
				savedCardUsed = false;
			}
			// The code is taken only once: the box is emptied and the flag dropped, so a later
			// submit without the dialog sends a null code.
			if (smsShown) {
				payParams[4] = smsVerifyBox.getVerifyCode();
				smsVerifyBox.setVerify("");
				smsShown = false;
			}
			payParams[6] = String.valueOf(getAmount());
			payParams[7] = "1";

			SecurityStatManager.getInstance(activity).addStatParam(savedCardUsed ? SecurityStatConst.CREDIT_CARD_CHARGE : SecurityStatConst.CREDIT_NO_CARD_CHARGE, "1");

		} else if ("MOBILE_PAYPALM".equalsIgnoreCase(payKey)) {
			/**
			 * Mobile Payment
			 * */
			payIntent.putExtra("pay_amount", String.valueOf(getAmount()));
			payIntent.putExtra("bank_code", payKey);
		} else if ("zfb".equalsIgnoreCase(payKey)) {
			/**
			 * zfb
			 * */
			payIntent.putExtra("pay_amount", String.valueOf(getAmount()));
			// zfb is the only type here whose bank_code differs from its own key.
			payIntent.putExtra("bank_code", "MOBILE_ZFB");
		} else if ("MOBILE_CARD".equalsIgnoreCase(payKey) || "JCARD".equalsIgnoreCase(payKey)) {
			payIntent.putExtra("pay_amount", String.valueOf(getAmount()));
			/**
			 * 联动卡支付
			 * */
			payIntent.putExtra("bank_code", payKey);
			// Card slots: 0 card number, 1 password, both without spaces, and 2 the extra amount.
			payParams = new String[3];
			payParams[0] = cardInfoInputor.getValue(PayCardInfoInputor.CARD_NUMBER).replace(" ", "");
			payParams[1] = cardInfoInputor.getValue(PayCardInfoInputor.CARD_PASSWORD).replace(" ", "");
			long extra = getExtraAmount();
			// getExtraAmount returns 0 unless overridden, which leaves slot 2 null; 250 would be
			// sent as "250".
			payParams[2] = extra <= 0 ? null : String.valueOf(extra);
		} else if ("360bi".equalsIgnoreCase(payKey)) {
			/**
			 * 360币充值
			 * */
			payIntent.putExtra("pay_amount", String.valueOf(getAmount()));

			payIntent.putExtra("bank_code", payKey);
		} else if ("CREDIT_MO9".equalsIgnoreCase(payKey)) {
			/**
			 * 信用支付
			 * */
			boolean toPayOrder = "to_pay".equalsIgnoreCase(Utils.optStringArray(0, params));
			if (toPayOrder) {
				payParams = new String[5];
				payParams[0] = getUserId();
				payParams[1] = payIntent.getStringExtra("access_token");
				payParams[2] = verifyOrderCode;
				payParams[3] = innerTradeCode;
				// smsVerifyBox exists on this path because to_pay only comes from listeners of the
				// SMS dialog.
				payParams[4] = smsVerifyBox.getVerifyCode();
				smsVerifyBox.setVerify("");
				smsShown = false;
			} else {
				payParams = new String[3];
				payParams[0] = String.valueOf(getAmount());
				payParams[1] = getPhoneNumber();
				payParams[2] = "1";
			}
		}

		if (PayLog.DEBUG) {
			if (payParams != null) {
				for (int i = 0, length = payParams.length; i < length; i++) {
					// 参数里有卡号、校验码等，日志里不输出明文
					PayLog.debug(logTag, "params[" + i + "]= " + (payParams[i] == null ? null : "***"));
				}
			}
		}

		// The original varargs are forwarded with the built array, so PayManager also sees
		// to_order or to_pay.
		PayManager.INSTANCE.pay(activity, payIntent, payInfo, payParams, new PayCallback(this), params);
		SecurityStatManager.getInstance(activity).addStatParam(PayTypeMapper.getSubmitStatKey(getPayType()),"1");
	}

	/**
	 * Hook for the extra amount sent with card payments; 0 or less sends no value.
	 */
	protected long getExtraAmount() {
		return 0;
	}

	public void setOnBtnClickListener(CardInfoListener listener) {
		btnClickListener = listener;
	}

	/**
	 * Resets the form before building the new type: it removes the bubble, hides the title and
	 * footer tips, detaches the balance view, empties cardContainer, re-enables the button and
	 * clears the CVV. Then it adds the inputs for the new type; a type without a branch gets only
	 * the button text.
	 */
	public void setGarvoTorType(PayInfo garvoTorType) {
		removeHelperView();
		setTitleTips();
		mainLayout.removeView(balanceView);
		cardContainer.removeAllViews();
		payButton.setEnabled(true);
		if (creditCardInputor != null) {
			creditCardInputor.setValue(PayCreditCardInputor.CVV, "");
		}
		setFooterTips();
		payInfo = garvoTorType;
		payButton.setText(garvoTorType.buttonText);
		String payKey = garvoTorType.payType;
		if ("CREDIT_QUICKPAY".equalsIgnoreCase(payKey)) { // 快捷，银行信息录入
			cardContainer.addView(popupCreditInfo);
			cardContainer.addView(creditCardInputor);
			// The card picker refreshes after both widgets are attached, so its visibility
			// reflects the cards loaded now.
			creditCardInputor.requestFocus();
			refreshCreditInfo();
		} else if ("zfb".equalsIgnoreCase(payKey)) {
			setFooterTips(garvoTorType.tips);
		} else if ("MOBILE_PAYPALM".equalsIgnoreCase(payKey)) {
			/**
			 * Mobile Payment
			 * */
			View view = createBankGrid();
			if (view != null) {
				cardContainer.addView(view, makeLayoutParams(LayoutParams.MATCH_PARENT));
			}
			setFooterTips(garvoTorType.tips);
		} else if ("MOBILE_CARD".equalsIgnoreCase(payKey)) { // 移动充值卡
			setTitleTips(OutRes.getString(OutRes.string.pay_mobile_card_tips));
			setFooterTips(garvoTorType.tips, OutRes.getString(OutRes.string.pay_learn_more));
			setupCardInput();
		} else if ("JCARD".equalsIgnoreCase(payKey)) {
			/**
			 * 联动卡 银行卡信息录入
			 * */
			setupCardInput();
		} else if ("360bi".equalsIgnoreCase(payKey)) {
			setupBalanceHeader();
			setFooterTips(garvoTorType.tips);
		} else if("CREDIT_MO9".equalsIgnoreCase(payKey)){
			setTitleTips(garvoTorType.tips);
			setupBalanceHeader();

			// The phone field is built once; on reuse it is detached from its old parent first,
			// because cardContainer may have been emptied or rebuilt.
			if (phoneInput == null) {
				phoneInput = new EditText(activity);
				phoneInput.setHint("请输入手机号");
				phoneInput.setHintTextColor(Color.parseColor("#B7B7B7"));
				phoneInput.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_enabled}, {-android.R.attr.state_enabled}}, new int[]{0xff4c4c4c, 0xffb7b7b7}));
				phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Utils.parseSize(activity,12f));
				resourceHelper.setStateBackground(phoneInput,0x84000156,0x84000156,0x84000155);
				final int padding = Utils.dip2px(activity, 5);
				phoneInput.setPadding(padding, padding, padding, padding);
				phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				// Digits only, at most 12 characters.
				phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
				phoneInput.setOnEditorActionListener(new PhoneEditorActionListener(this));
			} else {
				final ViewParent parent = phoneInput.getParent();
				if (parent instanceof ViewGroup) {
					ViewGroup viewGroup = (ViewGroup) parent;
					viewGroup.removeView(phoneInput);
				}
			}
			// The balance view's text fills the phone field; if there is any, the field is locked,
			// and an empty one leaves it editable. BalanceQueryListener repeats this when a query
			// finishes.
			if(TextUtils.isEmpty(balanceView.getBalanceString())){
				phoneInput.setText("");
				phoneInput.setEnabled(true);
			}else{
				phoneInput.setText(balanceView.getBalanceString());
				phoneInput.setEnabled(false);
			}
			// Focus follows the enabled state, so a locked number cannot be focused or edited.
			phoneInput.setFocusable(phoneInput.isEnabled());
			final LayoutParams params = makeLayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(getContext(), 40));
			cardContainer.addView(phoneInput, params);
		}
	}

	public final void setUserInputAmount(long cents) {
		userInputAmount = cents;
	}

	/**
	 * Hiding the whole container also wipes the typed CVV.
	 */
	@Override public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility != View.VISIBLE) {
			creditCardInputor.setValue(PayCreditCardInputor.CVV, "");
		}
	}

	/**
	 * Reloads saved cards and, only for quick pay, hides the picker when there are none and passes
	 * it the label for its add-new-card entry.
	 */
	private void refreshCreditInfo() {
		loadBankCards();
		if ("CREDIT_QUICKPAY".equalsIgnoreCase(getPayType())) {
			if (bankCardList == null || bankCardList.isEmpty()) {
				popupCreditInfo.setVisibility(View.GONE);
			} else {
				popupCreditInfo.setVisibility(View.VISIBLE);
			}
			popupCreditInfo.setBoundCardList(bankCardList, "添加新的银行卡");
		}
	}

	/**
	 * No labels hide the row and clear both texts. One label shows as a multi-line title with the
	 * subtitle hidden. Two labels keep the title on one line and show the second after a leading
	 * space, so ("Offer", "Details") shows "Offer" and " Details".
	 */
	protected final void setTitleTips(String... labels) {
		if (labels != null && labels.length > 0) {
			discountLayout.setVisibility(VISIBLE);
			if (labels.length > 0) {
				titleText.setText(labels[0]);
				if (labels.length > 1) {
					subtitleText.setVisibility(VISIBLE);
					subtitleText.setText(" " + labels[1]);
					titleText.setSingleLine();
				} else {
					subtitleText.setVisibility(GONE);
					subtitleText.setText("");
					titleText.setSingleLine(false);
				}
			}
		} else {
			discountLayout.setVisibility(GONE);
			titleText.setText("");
			subtitleText.setText("");
		}
	}

	/**
	 * The first label is parsed as HTML into the tip text; a second label appears as the
	 * underlined link that opens the recharge explanation.
	 */
	protected final void setFooterTips(String... labels) {
		if (labels != null && labels.length > 0) {
			bottomLayout.setVisibility(VISIBLE);
			if (labels.length > 0) {
				tipText.setText(Html.fromHtml(labels[0]));
				tipText.setVisibility(VISIBLE);
				if (labels.length > 1) {
					linkText.setVisibility(VISIBLE);
					linkText.setText(labels[1]);
				} else {
					linkText.setVisibility(GONE);
					linkText.setText("");
				}
			}
		} else {
			bottomLayout.setVisibility(GONE);
			tipText.setText("");
			linkText.setText("");
		}
	}

	/**
	 * The card inputor is built once and re-added each time. Only MOBILE_CARD puts the subclass's
	 * extra view above it, 40dp tall and 10dp above the inputor, 300dp wide for 65282 and full
	 * width otherwise.
	 */
	private final void setupCardInput() {
		if (cardInfoInputor == null) {
			cardInfoInputor = new PayCardInfoInputor(activity);
			cardInfoInputor.buildInputs(screenOrientation);
			cardInfoInputor.setListener(new CardInputListener(this));
		}

		if (isMobileCard()) {
			LayoutParams extraParams;
			if (screenOrientation == 65282) {
				extraParams = makeLayoutParams(Utils.dip2px(activity, 300), Utils.dip2px(activity, 40));
			} else {
				extraParams = makeLayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(activity, 40));
			}
			extraParams.bottomMargin = Utils.dip2px(activity, 10);
			View view = createExtraView();
			if (view != null) {
				view.setLayoutParams(extraParams);
				cardContainer.addView(view);
			}
		}
		cardContainer.addView(cardInfoInputor, makeLayoutParams(LayoutParams.MATCH_PARENT));
		cardInfoInputor.requestFocus();
	}

	/**
	 * Hook for the view shown above mobile-card inputs; returning null adds nothing.
	 */
	protected View createExtraView() {
		return null;
	}

	private final void setupBalanceHeader() {
		// The pay button is disabled here. This overrides the enable done earlier in
		// setGarvoTorType.
		payButton.setEnabled(false);
		// The first call creates the view and runs the query for the type; later calls detach it
		// and re-query the coin balance or credit balance.
		if (balanceView == null) {
			balanceView = new PayHeaderBalanceView(activity, payIntent, PayUtils.getSourceType(payIntent));
			balanceView.setOnQueryListener(new BalanceQueryListener(this));
			balanceView.queryByPayType(getPayType());
		} else {
			final ViewParent parent = balanceView.getParent();
			if (parent instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) parent;
				viewGroup.removeView(balanceView);
			}
			//360币充值 上方直接显示余额
			String payKey = getPayType();
			if ("360bi".equalsIgnoreCase(payKey)) {
				balanceView.queryBalance(true);
			} else if ("CREDIT_MO9".equalsIgnoreCase(payKey)) {
				balanceView.queryCreditBalance(true);
			}
		}
		balanceView.setPayType(getPayType());
		String payKey = getPayType();
		if ("360bi".equalsIgnoreCase(payKey)) {
			balanceView.setBalanceLabel(OutRes.getString(OutRes.string.qib_balance_label));
		} else if ("CREDIT_MO9".equalsIgnoreCase(payKey)) {
			balanceView.setBalanceLabel("可用余额：");
		}

		LayoutParams params = makeLayoutParams(LayoutParams.MATCH_PARENT);
		params.bottomMargin = Utils.dip2px(activity, 10);
		// Index 0 puts the balance above the subclass header in mainLayout.
		mainLayout.addView(balanceView, 0, params);
	}


	/**
	 * Builds LinearLayout params: no values give wrap by wrap, one value sets the width with a
	 * wrapped height, and two or more use the first two as width and height.
	 */
	protected static LayoutParams makeLayoutParams(int... params) {
		LayoutParams layoutParams;
		if (params == null || params.length <= 0) {
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		} else if (params.length == 1) {
			layoutParams = new LayoutParams(params[0], LayoutParams.WRAP_CONTENT);
		} else {
			layoutParams = new LayoutParams(params[0], params[1]);
		}
		return layoutParams;
	}


	/**
	 * Returns null when PayInfo lists no banks. A reused grid is emptied and detached first; if
	 * bank lists are off for the type, the bare grid is returned without banks. Quick pay gets a
	 * non-clickable grid with larger 14.7 text; every other type gets clickable banks and 13.3
	 * text.
	 */
	final View createBankGrid() {
		String[] supportedBanks = payInfo.supportedBanks;
		if (supportedBanks == null || supportedBanks.length <= 0) { // 未指定支持的银行列表
			return null;
		}
		if (bankGridView == null) {
			bankGridView = new PayBankGridView(activity);
			bankGridView.initOrientation(screenOrientation);
		} else {
			bankGridView.setPadding(0, 0, 0, 0);
			bankGridView.clearBanks();
			final ViewParent parent = bankGridView.getParent();
			if (parent instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) parent;
				viewGroup.removeView(bankGridView);
			}
		}
		String payType = getPayType();

		if (!bankGridView.isBankListEnabled(payType)) {
			return bankGridView;
		}

		bankGridView.bindPayType(payType);
		float explainTextSize = 13.3f;
		String explainText;
		int explainTextColor;
		if ("CREDIT_QUICKPAY".equalsIgnoreCase(payType)) {
			bankGridView.setSeparatorLineSize(Utils.dip2px(activity, 6));
			bankGridView.setPITLeftMargin(Utils.dip2px(activity, 5));
			bankGridView.setBankClickable(false);

			explainTextColor = 0xff83573b;
			explainText = "支持招行、工行、建行等主流银行信用卡";
			explainTextSize = 14.7f;
		} else { // 一般网银支付
			bankGridView.setSeparatorLineSize(Utils.dip2px(activity, 4));
			bankGridView.setPITLeftMargin(Utils.dip2px(activity, 0));
			bankGridView.setBankClickable(true);
			explainTextColor = 0xff4b4b47;
			explainText = OutRes.getString(OutRes.string.pay_support_bank_tips);
		}

		bankGridView.setExplain(explainText);
		bankGridView.setBanks(supportedBanks);

		bankGridView.setExplainTextColor(explainTextColor);
		bankGridView.setExplainTextSize(Utils.parseSize(activity, explainTextSize));
		return bankGridView;
	}

	/**
	 * Keeps the same list instance and refills it with available cards only, stopping at three.
	 * From [A unavailable, B, C, D, E] it builds [B, C, D] with B as the default card.
	 * CardStore.getCards must return a non-null list.
	 */
	private final void loadBankCards() {
		final ArrayList cardList = CardStore.getCards();
		if (bankCardList == null) {
			bankCardList = new ArrayList();
		} else {
			bankCardList.clear();
		}
		defaultCard = null;
		Iterator itr = cardList.iterator();
		while (itr.hasNext()) {
			BankCard card = (BankCard) itr.next();
			if (!card.isAvailable()) {
				continue;
			}
			bankCardList.add(card);
			// Three is the maximum number of saved cards the picker is given.
			if (bankCardList.size() >= 3) {
				break;
			}
		}
		if (!bankCardList.isEmpty()) {
			defaultCard = (BankCard) bankCardList.get(0);
		}
	}

	protected final long getLastAmount() {
		return lastAmount;
	}

	static final class ScrollSizeListener implements PayScrollView.OnSizeChangedListener {
		private final APayContainer container;

		ScrollSizeListener(APayContainer container) {
			this.container = container;
		}

		// the keyboard made the area smaller: keep the focused field (and its tip) in sight
		@Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
			View focus = container.findFocus();
			if (h < oldh && focus != null && focus != container.payButton) {
				int[] offset = {0, 0};
				addOffsetInContent(container, focus, offset);
				// The focused field is scrolled to about a third of the new height: at an offset
				// of 900 with a height of 600, the scroll goes to 700, and a negative target is
				// clamped to 0. The pay button is excluded because it sits outside the scroll
				// view.
				container.scrollView.smoothScrollTo(0, Math.max(0, offset[1] - h / 3));
			}
		}
	}

	static final class TitleTipsClickListener implements View.OnClickListener {
		private final APayContainer container;

		TitleTipsClickListener(APayContainer container) {
			this.container = container;
		}

		@Override public void onClick(View v) {
			// Quick pay shows the supported banks; every other type shows the recharge
			// explanation.
			if ("CREDIT_QUICKPAY".equalsIgnoreCase(container.getPayType())) {
				showSupportedBanks(container);
			} else {
				showRechargeExplain(container);
			}
		}
	}

	static final class FooterLinkClickListener implements View.OnClickListener {
		private final APayContainer container;

		FooterLinkClickListener(APayContainer container) {
			this.container = container;
		}

		@Override public void onClick(View v) {
			showRechargeExplain(container);
		}
	}

	/** A saved card (index below the card count) or "add new card" (any other index) was chosen. */
	static final class CreditCardSelectListener implements CardInfoListener {
		private final APayContainer container;

		CreditCardSelectListener(APayContainer container) {
			this.container = container;
		}

		@Override public void onSelectChanged(int code, View view, int index) {
			// With two saved cards, indexes 0 and 1 pick a card and hide the entry form, while
			// index 2 clears defaultCard and shows the form for a new card.
			if (container.bankCardList != null && index < container.bankCardList.size()) {
				container.defaultCard = (BankCard) container.bankCardList.get(index);
				container.popupCreditInfo.setBankInfo(container.defaultCard);
				container.creditCardInputor.setVisibility(View.GONE);
			} else {
				container.defaultCard = null;
				container.popupCreditInfo.setSelectedLabel("");
				container.creditCardInputor.setVisibility(View.VISIBLE);
			}
		}
	}

	/** Done on the last field of an input submits like the pay button. */
	static final class CreditInputListener implements CardInfoListener {
		private final APayContainer container;

		CreditInputListener(APayContainer container) {
			this.container = container;
		}

		@Override public void onBtnClick(int code, View view, String amount, String orderCode) {
			container.onClick(container.payButton);
		}
	}

	/**
	 * Same as CreditInputListener, but for the prepaid-card inputs.
	 */
	static final class CardInputListener implements CardInfoListener {
		private final APayContainer container;

		CardInputListener(APayContainer container) {
			this.container = container;
		}

		@Override public void onBtnClick(int code, View view, String amount, String orderCode) {
			container.onClick(container.payButton);
		}
	}

	static final class PhoneEditorActionListener implements TextView.OnEditorActionListener {
		private final APayContainer container;

		PhoneEditorActionListener(APayContainer container) {
			this.container = container;
		}

		/**
		 * Any editor action on the phone field submits, and returning true consumes the event.
		 */
		@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			container.onClick(container.payButton);
			return true;
		}
	}

	static final class ErrorConfirmListener implements View.OnClickListener {
		private final APayContainer container;

		ErrorConfirmListener(APayContainer container) {
			this.container = container;
		}

		/**
		 * Confirming the failure dialog lets the user try again.
		 */
		@Override public void onClick(View v) {
			container.payButton.setEnabled(true);
		}
	}

	/** Shows the error bubble just under the wrong field. */
	static final class ErrorTipRunnable implements Runnable {
		private final APayContainer container;
		private final View view;
		private final String message;

		ErrorTipRunnable(APayContainer container, View view, String message) {
			this.container = container;
			this.view = view;
			this.message = message;
		}

		@Override public void run() {
			container.removeHelperView();
			int[] offset = {0, 0};
			addOffsetInContent(container, view, offset);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = offset[0];
			// The bubble's top is the field's bottom edge, so it sits just under the field and is
			// left-aligned with it.
			params.topMargin = offset[1] + view.getHeight();
			int pad = Utils.dip2px(container.activity, 5);
			container.containerHelper.popupView.setPadding(pad, pad, pad, pad);
			container.containerHelper.popupView.setText(message);
			// removeHelperView ran first, so popupView has no parent here; adding a view that
			// already has one throws IllegalStateException.
			container.contentFrame.addView(container.containerHelper.popupView, params);
		}
	}

	static final class SmsVerifyDataGetter implements PaySMSVerifyBox.VerifyDataGetter {
		private final APayContainer container;

		SmsVerifyDataGetter(APayContainer container) {
			this.container = container;
		}

		/**
		 * Returns card, phone, amount and user id in that order. For CREDIT_MO9 the card is null
		 * and the phone comes from phoneInput.
		 */
		@Override public String[] getVerifyData() {
			boolean mo9 = "CREDIT_MO9".equalsIgnoreCase(container.getPayType());
			// A saved card sends its id; otherwise the typed number is sent without spaces.
			String card = container.defaultCard != null ? container.defaultCard.id
					: container.creditCardInputor.getValue(PayCreditCardInputor.CARD_NUMBER).replace(" ", "");
			// a saved card's code goes to the phone the bank has for it
			String phone = mo9 ? container.getPhoneNumber() : container.defaultCard != null ? "" : container.creditCardInputor.getValue(PayCreditCardInputor.PHONE);
			return new String[] {mo9 ? null : card, phone, String.valueOf(container.getAmount()), container.getUserId()};
		}
	}

	static final class SmsVerifyListener implements PaySMSVerifyBox.OnVerifyListener {
		private final APayContainer container;
		private final PayDialog dialog;

		SmsVerifyListener(APayContainer container, PayDialog dialog) {
			this.container = container;
			this.dialog = dialog;
		}

		@Override public void onVerify(String code) {
			// Submitting before dismissing matters: submitPay still sees smsShown true and reads
			// the code before onDismiss clears the flag.
			new SmsPayClickListener(container).onClick(null);
			dialog.dismiss();
		}
	}

	static final class SmsPayClickListener implements View.OnClickListener {
		private final APayContainer container;

		SmsPayClickListener(APayContainer container) {
			this.container = container;
		}

		@Override public void onClick(View v) {
			// CREDIT_MO9 confirms its order with to_pay; other types pass no parameters, and quick
			// pay takes the code from the box because smsShown is set.
			requestPay(container, "CREDIT_MO9".equalsIgnoreCase(container.getPayType()) ? new String[] {"to_pay"} : new String[0]);
		}
	}

	static final class SmsDialogDismissListener implements DialogInterface.OnDismissListener {
		private final APayContainer container;

		SmsDialogDismissListener(APayContainer container) {
			this.container = container;
		}

		@Override public void onDismiss(DialogInterface dialog) {
			// Runs on every dismissal, including after a verify-triggered submit.
			container.payButton.setEnabled(true);
			container.smsShown = false;
		}
	}

	/** The pay button waits for the balance; credit pay fills and locks the account's phone. */
	static final class BalanceQueryListener implements PayHeaderBalanceView.PayBalanceQueryListener {
		private final APayContainer container;

		BalanceQueryListener(APayContainer container) {
			this.container = container;
		}

		@Override public void onQueryStart() {
			// The button stays disabled while the balance is loading.
			container.payButton.setEnabled(false);
		}

		@Override public void onQueryFinished(boolean success) {
			// The button is re-enabled whether or not the query succeeded.
			container.payButton.setEnabled(true);
			String phone = container.balanceView.getBalanceString();
			// Only an already-built phone field for CREDIT_MO9 is filled and locked, and only when
			// the query returned text.
			if ("CREDIT_MO9".equalsIgnoreCase(container.getPayType()) && container.phoneInput != null && !TextUtils.isEmpty(phone)) {
				container.phoneInput.setText(phone);
				container.phoneInput.setEnabled(false);
				container.phoneInput.setFocusable(false);
			}
		}
	}

	static final class PayCallback implements PayManager.Listener {
		private final APayContainer container;

		PayCallback(APayContainer container) {
			this.container = container;
		}

		/**
		 * Routes the asynchronous PayManager outcome into handlePayResult.
		 */
		@Override public void onResult(PayResult result, String responseCode, String message) {
			container.handlePayResult(result, responseCode, message);
		}
	}
}
