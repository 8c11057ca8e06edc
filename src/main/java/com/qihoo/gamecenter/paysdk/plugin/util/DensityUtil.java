package com.qihoo.gamecenter.paysdk.plugin.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.register.util.PasswordChecker;
import com.qihoo.gamecenter.plugin.common.utils.PreferenceUtils;

import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * Screen sizes, soft keyboard, input checks and the device's own login data.
 */
public class DensityUtil {
	/**
	 * These are preference keys; changing them loses what earlier runs stored.
	 */
	private static final String KEY_LOCAL_PHONE = "local_phone_account";
	private static final String KEY_DEVICE_LOGIN = "device_login_info";
	/**
	 * Set only by getDeviceId. Until then, the device login methods find nothing.
	 */
	private static Context appContext;

	/**
	 * Rounds to the nearest pixel: 10 dip at density 1.75 is 17.5, plus 0.5 gives 18.
	 */
	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(Context context, float dip) {
		return dip2px(context, dip);
	}

	/**
	 * Null and "" are not numeric. TextUtils.isDigitsOnly accepts any Unicode digit, not only 0-9.
	 */
	public static boolean isNumeric(String s) {
		return !TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s);
	}

	public static boolean checkDigits(String s) {
		return isNumeric(s);
	}

	/** A mainland mobile number: 11 digits starting with 13-19. */
	public static boolean isPhoneNumber(String s) {
		// Only the bare number matches; a "+86" prefix, spaces or dashes fail.
		return s != null && Pattern.matches("^1[3-9]\\d{9}$", s);
	}

	public static boolean checkPhoneNumber(String s) {
		return isPhoneNumber(s);
	}

	public static boolean isSimplePassword(String pwd) {
		return PasswordChecker.isWeak(pwd);
	}

	/** Hex of the text's UTF-8 bytes. */
	public static String encode(String s) {
		// Two upper-case hex digits per byte, e.g. "é" (UTF-8 bytes C3 A9) gives "C3A9".
		StringBuilder sb = new StringBuilder();
		try {
			for (byte b : s.getBytes("UTF-8")) {
				sb.append(String.format("%02X", b & 0xff));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void hideKeyboard(Activity activity) {
		hideSoftInput(activity);
	}

	public static void showSoftInput(Context context, View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

	/**
	 * Shows text with the part [start, end) clickable and the part [colorStart, colorEnd) in the
	 * link colour.
	 */
	public static void setClickableText(TextView view, SpannableString text, final View.OnClickListener listener,
			int start, int end, int colorStart, int colorEnd) {
		// The span only receives taps because of the LinkMovementMethod set below.
		text.setSpan(new ClickableSpan() {
			public void onClick(View widget) {
				listener.onClick(widget);
			}

			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(true);
			}
		}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new ForegroundColorSpan(0xff168fff), colorStart, colorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(text);
		// Keeps the tapped link from being painted with a highlight background.
		view.setHighlightColor(Color.TRANSPARENT);
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static void setClickableSpan(TextView view, SpannableString text, View.OnClickListener listener,
			int start, int end, int colorStart, int colorEnd) {
		setClickableText(view, text, listener, start, end, colorStart, colorEnd);
	}

	public static String getDeviceId(Context context) {
		// Remembered so that getDeviceLoginInfo and clearDeviceToken work without a context.
		appContext = context.getApplicationContext();
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			// no permission or no phone
		}
		// Without the permission or a telephony device, ANDROID_ID is used instead; the result can
		// still be null.
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	/** The device login kept for this device: "a" account, "t" device token; null if none. */
	public static JSONObject getDeviceLoginInfo() {
		if (appContext == null) {
			return null;
		}
		// Unset data and unparsable data both give null.
		String s = PreferenceUtils.getString(appContext, KEY_DEVICE_LOGIN, "");
		try {
			return TextUtils.isEmpty(s) ? null : new JSONObject(s);
		} catch (Exception e) {
			return null;
		}
	}

	public static void clearDeviceToken() {
		JSONObject info = getDeviceLoginInfo();
		if (info != null) {
			// Only the token is removed; the account "a" stays stored. Nothing is written when no
			// info is stored.
			info.remove("t");
			PreferenceUtils.putString(appContext, KEY_DEVICE_LOGIN, info.toString());
		}
	}

	public static boolean isLocalPhoneAccount(Context context, String name) {
		// An empty name never matches, even when nothing is stored.
		return !TextUtils.isEmpty(name) && name.equals(PreferenceUtils.getString(context, KEY_LOCAL_PHONE, ""));
	}

	public static void saveLocalPhoneAccount(Context context, String name) {
		PreferenceUtils.putString(context, KEY_LOCAL_PHONE, name);
	}

	/** Registration by the phone's own number needs a ready SIM. */
	public static boolean isPhoneRegisterAvailable(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Any other SIM state (absent, locked, unknown) counts as unavailable.
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
}
