package com.garvotor.outsdk.pay.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.pay.PayButtonId;
import com.garvotor.outsdk.pay.PayManager;
import com.garvotor.outsdk.pay.verify.SmsIntervalStore;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.qihoo.gamecenter.sdk.plugin.profile.HashUtil;

import org.json.JSONObject;

/** The SMS code box: a tip, the code field and a "get code" button with its resend countdown. */
public class PaySMSVerifyBox extends LinearLayout implements Runnable {
	/** Supplies {card id or number, phone, amount, user id} for the code request. */
	public interface VerifyDataGetter {
		String[] getVerifyData();
	}

	public interface OnVerifyListener {
		void onVerify(String code);
	}

	private final TextView tips;
	private final EditText codeInput;
	private final Button resendButton;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private VerifyDataGetter dataGetter;
	private OnVerifyListener verifyListener;
	private String payType;
	private String tradeCode;
	private String orderCode;
	private String phone;
	private String userId;
	private int secondsLeft;

	public PaySMSVerifyBox(Context context) {
		super(context);
		setOrientation(VERTICAL);
		tips = new TextView(context);
		addView(tips);
		LinearLayout row = new LinearLayout(context);
		codeInput = new EditText(context);
		codeInput.setId(PayButtonId.SMS_CODE_ID.ordinal());
		codeInput.setHint("请输入短信校验码");
		codeInput.setSingleLine();
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// An empty code falls back to the editor's default action.
				if (verifyListener != null && getVerifyCode().length() > 0) {
					verifyListener.onVerify(getVerifyCode());
					return true;
				}
				return false;
			}
		});
		row.addView(codeInput, new LayoutParams(0, Utils.dip2px(context, 40), 1f));
		resendButton = new Button(context);
		resendButton.setText("获取校验码");
		resendButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Precondition: the box must be created with an Activity context, or this cast
				// fails.
				sendVerifyCode((Activity) getContext());
			}
		});
		row.addView(resendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, Utils.dip2px(context, 40)));
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void initOrientation(int orientation) {
		setPadding(0, 0, 0, Utils.dip2px(getContext(), orientation == 65282 ? 5 : 10));
	}

	public void setVerifyDataGetter(VerifyDataGetter getter) {
		dataGetter = getter;
	}

	public void setVerify(String code) {
		codeInput.setText(code);
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setParams(Intent intent, String tradeCode, String orderCode, String phone) {
		this.userId = intent.getStringExtra("qihoo_user_id");
		this.tradeCode = tradeCode;
		this.orderCode = orderCode;
		this.phone = phone;
	}

	public void prepare() {
		setVerifyTips("", Color.GRAY);
		codeInput.requestFocus();
	}

	public void setVerifyTips(String text, int color) {
		tips.setText(text);
		tips.setTextColor(color);
		// Null or empty text hides the tip line.
		tips.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
	}

	public void setOnVerifyListener(OnVerifyListener listener) {
		verifyListener = listener;
	}

	/** Asks the pay server to send a code to the phone of the card (or the typed phone) and starts the countdown. */
	public void sendVerifyCode(Activity activity) {
		// Without a getter every value is null, and request drops null pairs from the query.
		final String[] data = dataGetter == null ? new String[4] : dataGetter.getVerifyData();
		// A phone given in setParams wins over the getter's phone.
		final String sendPhone = phone != null && phone.length() > 0 ? phone : data[1];
		final String[] query = {"type", payType, "card", data[0], "phone", sendPhone, "amount", data[2],
				"qid", userId != null ? userId : data[3], "order_code", orderCode, "innertradecode", tradeCode};
		// The worker thread keeps only the application context, not the activity.
		final Context context = activity.getApplicationContext();
		// The countdown starts before the request so the button is disabled at once; a failed send
		// stops it.
		startResendTimer();
		new Thread() {
			@Override public void run() {
				final JSONObject ret = PayManager.request(context, "sms", query);
				handler.post(new Runnable() {
					@Override public void run() {
						if (ret == null || ret.has("failed")) {
							// A refused send shows the server's errmsg.
							setVerifyTips(ret == null ? "校验码发送失败，请稍后重试" : ret.optString("errmsg"), 0xffff5d4a);
							stopResendTimer();
						} else {
							setVerifyTips("校验码已发送，请注意查收短信", 0xff4c4c4c);
						}
					}
				});
			}
		}.start();
	}

	/** Counts down the wait the server set for this user and phone (60 s when none). */
	public void startResendTimer() {
		// A null userId or phone turns into "null" in the concatenated key.
		long wait = SmsIntervalStore.getWait(HashUtil.hash(userId + phone));
		// A wait of zero or less falls back to 60 s.
		secondsLeft = (int) (wait > 0 ? wait : 60);
		// Drops a running countdown so two never tick at once.
		handler.removeCallbacks(this);
		run();
	}

	@Override public void run() {
		if (secondsLeft <= 0) {
			stopResendTimer();
			return;
		}
		resendButton.setEnabled(false);
		// Shows the count, then decrements: a start of 60 shows 60 down to 1, one per second, and
		// the run at 0 re-enables the button.
		resendButton.setText("重新获取(" + secondsLeft-- + ")");
		handler.postDelayed(this, 1000);
	}

	public void stopResendTimer() {
		handler.removeCallbacks(this);
		secondsLeft = 0;
		resendButton.setEnabled(true);
		resendButton.setText("重新获取");
	}

	public void clearVerifyState() {
		codeInput.setText("");
		setVerifyTips("", Color.GRAY);
	}

	public String getVerifyCode() {
		return codeInput.getText().toString().trim();
	}

	public View getInputView() {
		return codeInput;
	}
}
