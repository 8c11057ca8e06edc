package com.garvotor.outsdk.pay.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.res.ResourceHelper;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

/**
 * The pay plugin's dialog: a title, a content area and a row of buttons. A button first calls its listener, then
 * closes the dialog.
 */
public class PayDialog extends Dialog {
	private final LinearLayout root;
	private final TextView titleView;
	private final FrameLayout content;
	private final LinearLayout buttons;
	private View focusView;
	private int width = ViewGroup.LayoutParams.WRAP_CONTENT;

	public PayDialog(Context context) {
		super(context);
		// Must come before setContentView; the platform rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = Utils.dip2px(context, 10);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);
		titleView = new TextView(context);
		titleView.setTextColor(0xff333333);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleView.setPadding(0, 0, 0, pad);
		root.addView(titleView);
		content = new FrameLayout(context);
		root.addView(content);
		buttons = new LinearLayout(context);
		buttons.setPadding(0, pad, 0, 0);
		root.addView(buttons,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	public void applyDefaultStyle() {
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setTitleText(String title) {
		setTitle(title);
	}

	public void setTitleText(String title, boolean center) {
		setTitle(title);
		titleView.setGravity(center ? Gravity.CENTER : Gravity.LEFT);
	}

	public void setMessage(String message, int gravity, ViewGroup.LayoutParams params) {
		TextView text = new TextView(getContext());
		text.setText(message);
		text.setTextColor(0xff4c4c4c);
		text.setGravity(gravity);
		setContentLayout(text, params == null
				? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) : params);
	}

	public void setMessageText(String message) {
		setMessage(message, Gravity.CENTER, null);
	}

	public void setContent(View view, int width, int height) {
		setContentLayout(view, new FrameLayout.LayoutParams(width, height));
	}

	public void setContentLayout(View view, ViewGroup.LayoutParams params) {
		content.removeAllViews();
		// Only width and height are copied, so margins and gravity in the given params are
		// dropped.
		content.addView(view, new FrameLayout.LayoutParams(params.width, params.height));
	}

	public void setSingleButton(String text, View.OnClickListener listener, int... backgroundIds) {
		// Clears the row first; setPositiveButton and the listener setters append instead.
		buttons.removeAllViews();
		addButton(text, listener, backgroundIds);
	}

	public void setPositiveButton(String text, View.OnClickListener listener, int... backgroundIds) {
		addButton(text, listener, backgroundIds);
	}

	public void setPositiveListener(View.OnClickListener listener) {
		addButton("确定", listener, 0x8400019A, 0x8400019B, 0x84000199);
	}

	public void setNegativeListener(View.OnClickListener listener) {
		addButton("取消", listener);
	}

	private void addButton(String text, final View.OnClickListener listener, int... backgroundIds) {
		Button button = new Button(getContext());
		button.setText(text);
		// With fewer than three ids, the platform's button look is kept.
		if (backgroundIds.length >= 3) {
			button.setTextColor(Color.WHITE);
			ResourceHelper.from(getContext()).setStateBackground(button, backgroundIds[0], backgroundIds[1], backgroundIds[2]);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The dialog closes after every button, so a listener cannot keep it open.
				if (listener != null) {
					listener.onClick(v);
				}
				dismiss();
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, Utils.dip2px(getContext(), 40), 1f);
		// Only the buttons after the first get the 10 dp gap.
		params.leftMargin = buttons.getChildCount() > 0 ? Utils.dip2px(getContext(), 10) : 0;
		buttons.addView(button, params);
	}

	public void setFocusView(View view) {
		focusView = view;
	}

	/** True when the dialog could not be shown (its activity is gone): the page must close then. */
	public boolean shouldFinish() {
		return !isShowing();
	}

	@Override public void show() {
		try {
			super.show();
		} catch (WindowManager.BadTokenException e) {
			return;
		}
		// Runs only after a successful show, so setWidth takes effect only when called before
		// show().
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (focusView != null) {
			focusView.requestFocus();
			// Opens the keyboard for the focus view.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
	}
}
