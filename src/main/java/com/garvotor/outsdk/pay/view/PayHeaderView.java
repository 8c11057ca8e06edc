package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotor.outsdk.pay.component.PayCServiceIndicator;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

/** The title bar: back button, title, and the menu button with the customer-service badge. */
public class PayHeaderView extends RelativeLayout {
	private final Activity activity;
	private final Intent intent;
	private final TextView backButton;
	private final TextView titleView;
	private final LinearLayout menuButton;
	final PayCServiceIndicator indicator;

	public PayHeaderView(Activity activity, Intent intent) {
		super(activity);
		this.activity = activity;
		this.intent = intent;
		// These are LinearLayout params, which fit a LinearLayout parent.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(activity, 45)));
		setBackgroundColor(0xff4c4c4c);
		int pad = Utils.dip2px(activity, 10);
		backButton = new TextView(activity);
		backButton.setText("返回");
		backButton.setTextColor(Color.WHITE);
		backButton.setGravity(Gravity.CENTER);
		backButton.setPadding(pad, 0, pad, 0);
		LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		backParams.addRule(ALIGN_PARENT_LEFT);
		addView(backButton, backParams);
		titleView = new TextView(activity);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centred in the whole bar rather than between the buttons, so a long title can run under
		// them.
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titleView, titleParams);
		// The whole layout is the click target, so a tap on either the text or the badge opens the
		// menu.
		menuButton = new LinearLayout(activity);
		menuButton.setGravity(Gravity.CENTER_VERTICAL);
		menuButton.setPadding(pad, 0, pad, 0);
		TextView menuText = new TextView(activity);
		menuText.setText("菜单");
		menuText.setTextColor(Color.WHITE);
		menuButton.addView(menuText);
		indicator = new PayCServiceIndicator(activity);
		menuButton.addView(indicator);
		LayoutParams menuParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		menuParams.addRule(ALIGN_PARENT_RIGHT);
		addView(menuButton, menuParams);
	}

	public void setTitleTxt(String title) {
		titleView.setText(title);
	}

	public void setBackBtn(View.OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}

	public void setMenuBtn(View.OnClickListener listener) {
		menuButton.setOnClickListener(listener);
	}

	public void setBackBtnLabel(String label) {
		backButton.setText(label);
	}

	/** Asks the server again for unread customer-service replies. */
	public void refresh() {
		// Uses the activity and intent given at construction.
		indicator.startTask(activity, intent);
	}
}
