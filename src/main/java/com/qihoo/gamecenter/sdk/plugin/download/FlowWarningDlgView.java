/*
 * Shows a warning card with a title, a divider, a message and two buttons, asking whether to
 * download over a non-WIFI connection. The later button reports "-2" to the host activity and
 * finishes it. The continue button sets the mobile-allowed flag in WanyouDownloadUtil, points the
 * launch intent at DownloadDlgActivity and starts it for a result, and this activity stays open.
 */
package com.qihoo.gamecenter.sdk.plugin.download;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.ChannelUtils;

public class FlowWarningDlgView extends RelativeLayout {

	/**
	 * Host activity; finishWithResult casts it to ActivityInitInterface, so it must implement that
	 * interface.
	 */
	Activity activity;
	/**
	 * Launch intent; the continue button reuses this same object to start DownloadDlgActivity.
	 */
	Intent intent;
	Button laterButton;
	Button continueButton;
	private ResourceLoader themeManager;
	private final String defaultTitle = "流量警告";
	private String titleText = null;
	private String messageText = null;
	private String laterText = null;
	private String continueText = null;
	private String skinName;

	public FlowWarningDlgView(Activity activity, Intent intent) {
		super(activity);
		this.activity = activity;
		skinName = ChannelUtils.getSkinName(intent);
		this.intent = intent;

		titleText = defaultTitle;
		messageText = "检测到您没有接入WIFI，下载会花费您的手机流量，是否继续下载？";
		laterText = "下次吧";
		continueText = "继续下载";

		themeManager = ResourceLoader.getInstance(activity);
		setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		setGravity(Gravity.CENTER);

		// A 320 dp wide card whose height follows its contents, unlike the fixed-height download
		// card.
		android.widget.RelativeLayout.LayoutParams daparams0 = new LayoutParams(
				Utils.dip2px(activity, 320.0F),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout cardLayout = new RelativeLayout(activity);
		cardLayout.setLayoutParams(daparams0);
		cardLayout.setBackgroundDrawable(themeManager.getDrawable("login_bg.9.png", skinName));

		android.widget.RelativeLayout.LayoutParams daparams = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				Utils.dip2px(activity, 42.0F));
		daparams.leftMargin = Utils.dip2px(activity, 14.0F);
		TextView titleView = new TextView(activity);
		titleView.setId(1);
		titleView.setLayoutParams(daparams);
		titleView.setTextColor(Color.parseColor("#ff7f16"));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setText(titleText);
		cardLayout.addView(titleView);

		android.widget.RelativeLayout.LayoutParams daparams2 = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				Utils.dip2px(activity, 4.0F));
		// Ids 1, 2 and 3 chain the BELOW rules: the divider sits under the title, the message
		// under the divider, and the button row under the message.
		daparams2.addRule(RelativeLayout.BELOW, 1);
		daparams2.leftMargin = Utils.dip2px(activity, 6.0F);
		daparams2.rightMargin = Utils.dip2px(activity, 6.0F);
		ImageView dashView = new ImageView(activity);
		dashView.setId(2);
		dashView.setLayoutParams(daparams2);
		dashView.setBackgroundColor(Color.parseColor("#ffb273"));
		cardLayout.addView(dashView);

		android.widget.RelativeLayout.LayoutParams daparams3 = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		daparams3.addRule(RelativeLayout.BELOW, 2);
		daparams3.topMargin = Utils.dip2px(activity, 20.0F);
		daparams3.leftMargin = Utils.dip2px(activity, 16.0F);
		daparams3.rightMargin = Utils.dip2px(activity, 14.0F);
		TextView messageTextView = new TextView(activity);
		messageTextView.setId(3);
		messageTextView.setIncludeFontPadding(false);
		messageTextView.setLayoutParams(daparams3);
		messageTextView.setTextColor(Color.parseColor("#5e5e5e"));
		messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
		messageTextView.setText(messageText);
		cardLayout.addView(messageTextView);

		android.widget.RelativeLayout.LayoutParams daparams6 = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		daparams6.addRule(RelativeLayout.BELOW, 3);
		daparams6.topMargin = Utils.dip2px(activity, 22.0F);
		LinearLayout buttonsLayout = new LinearLayout(activity);
		buttonsLayout.setLayoutParams(daparams6);
		buttonsLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		android.widget.LinearLayout.LayoutParams daparams7 = new android.widget.LinearLayout.LayoutParams(
				Utils.dip2px(activity, 128.0F),
				Utils.dip2px(activity, 40.0F));
		// Both buttons are 128 by 40 dp with a 12 dp bottom margin; only the first one in the row
		// also gets a 10 dp left margin.
		daparams7.bottomMargin = Utils.dip2px(activity, 12.0F);
		daparams7.leftMargin = Utils.dip2px(activity, 10.0F);
		laterButton = new Button(activity);
		laterButton.setId(4);
		laterButton.setLayoutParams(daparams7);
		laterButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
		laterButton.setGravity(Gravity.CENTER);
		laterButton.setText(laterText);

		android.widget.LinearLayout.LayoutParams daparams8 = new android.widget.LinearLayout.LayoutParams(
				Utils.dip2px(activity, 128.0F),
				Utils.dip2px(activity, 40.0F));
		daparams8.bottomMargin = Utils.dip2px(activity, 12.0F);
		continueButton = new Button(activity);
		continueButton.setId(4);
		continueButton.setLayoutParams(daparams8);
		continueButton.setPadding(0, Utils.dip2px(activity, 14.0F), 0,
				Utils.dip2px(activity, 12.0F));

		continueButton.setTextColor(Color.parseColor("#ffffff"));
		continueButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
		continueButton.setGravity(Gravity.CENTER);
		continueButton.setText(continueText);

		// The continue button uses the zc images and the later button the known images;
		// medium-density screens take both from the Mdpi subfolder.
		if (Utils.isMDpi(activity)) {
			themeManager.setSelectorBackground(continueButton, "Mdpi/zc_btn_normal.9.png",
					"Mdpi/zc_btn_press.9.png", "Mdpi/zc_btn_press.9.png",
					skinName);
		} else {
			themeManager.setSelectorBackground(continueButton, "zc_btn_normal.9.png",
					"zc_btn_press.9.png", "zc_btn_press.9.png", skinName);
		}

		if (Utils.isMDpi(activity)) {
			themeManager.setSelectorBackground(laterButton, "Mdpi/known_btn_normal.9.png",
					"Mdpi/known_btn_press.9.png",
					"Mdpi/known_btn_press.9.png", skinName);
		} else {
			themeManager.setSelectorBackground(laterButton, "known_btn_normal.9.png",
					"known_btn_press.9.png", "known_btn_press.9.png",
					skinName);
		}
		buttonsLayout.addView(laterButton);
		buttonsLayout.addView(continueButton);
		cardLayout.addView(buttonsLayout);
		addView(cardLayout);
		laterButton.setOnClickListener(clickListener);
		continueButton.setOnClickListener(clickListener);
	}

	/**
	 * Initialized before the constructor body runs, so it is already set when the buttons receive
	 * it.
	 */
	private View.OnClickListener clickListener = new FlowWarningClickListener();

	/**
	 * Reports result through the host's execCallback and then finishes; unlike the download view,
	 * it deletes no file.
	 */
	private void finishWithResult(String result) {
		((ActivityInitInterface) activity).execCallback(result);
		activity.finish();
	}

	private class FlowWarningClickListener implements
			android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// both buttons share the same id, so they are told apart by identity
			if (v == continueButton) {
				// Sets the static mobile-allowed flag, which also clears wifiOnly, before the
				// download activity is launched.
				WanyouDownloadUtil.setMobileAllowed();
				// This is the same object as the field, not a copy, so setClassName retargets the
				// stored intent itself and its extras travel to the next activity.
				Intent mobileIntent = intent;
				mobileIntent.setClassName(activity.getApplicationContext(),
						DownloadDlgActivity.class.getName());
				// The request code is the class name's hash masked to the range 0 to 65535; a
				// non-negative code means a result is delivered back.
				activity.startActivityForResult(
						mobileIntent,
						DownloadDlgActivity.class.getName().hashCode() & 65535);
			} else {
				// Any other button, here the later button, ends with "-2".
				finishWithResult("-2");
			}
		}
		
	}

}
