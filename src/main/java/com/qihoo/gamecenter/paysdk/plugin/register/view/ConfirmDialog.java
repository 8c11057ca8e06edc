package com.qihoo.gamecenter.paysdk.plugin.register.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;

/**
 * A message with one or two buttons (left: negative, right: positive). A button closes the
 * dialog, then calls its listener, if any.
 */
public class ConfirmDialog extends Dialog {
	private final TextView message;
	private final Button left;
	private final Button right;

	public ConfirmDialog(Activity activity, String sdkVer) {
		super(activity);
		// Must come before any content is set; requesting a window feature afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ThemeHelper theme = ThemeHelper.getInstance(activity);
		int pad = DensityUtil.dip2px(activity, 13);
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundDrawable(theme.getDrawable(-2080374770));
		box.setPadding(pad, pad, pad, pad);
		message = new TextView(activity);
		message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		message.setTextColor(-12105913);
		message.setPadding(0, 0, 0, pad);
		box.addView(message);
		LinearLayout buttons = new LinearLayout(activity);
		box.addView(buttons);
		// Both buttons start GONE. Only a button given text by setLeftButton or setRightButton
		// shows, so a one-button dialog needs a single call.
		left = button(activity, buttons, theme, -2046820325, -2046820324, Color.BLACK);
		right = button(activity, buttons, theme, -2046820266, -2046820265, Color.WHITE);
		// The content is 300 dp wide; its height follows the message.
		setContentView(box, new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private static Button button(Activity activity, LinearLayout row, ThemeHelper theme, int normal, int pressed, int color) {
		Button b = new Button(activity);
		// Width 0 with weight 1: two visible buttons split the row evenly, and a lone one fills
		// it.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(activity, 40), 1);
		lp.setMargins(DensityUtil.dip2px(activity, 3), 0, DensityUtil.dip2px(activity, 3), 0);
		// The pressed image also serves as the disabled image.
		theme.setStateBackground(b, normal, pressed, pressed);
		b.setTextColor(color);
		b.setVisibility(View.GONE);
		row.addView(b, lp);
		return b;
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public void setLeftButton(String text, View.OnClickListener listener) {
		set(left, text, listener);
	}

	public void setRightButton(String text, View.OnClickListener listener) {
		set(right, text, listener);
	}

	/**
	 * Negative is the left button; positive is the right.
	 */
	public void setNegativeButton(String text, View.OnClickListener listener) {
		setLeftButton(text, listener);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		setRightButton(text, listener);
	}

	private void set(Button b, String text, final View.OnClickListener listener) {
		// Calling set again for the same button replaces its text and listener.
		b.setText(text);
		b.setVisibility(View.VISIBLE);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dismisses first, so the dialog closes even if the listener throws.
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}
}
