package com.qihoo.gamecenter.paysdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.paysdk.plugin.res.ViewFactory;
import com.qihoo.gamecenter.plugin.common.view.CustMovementMethod;

public class FindPasswordDialog extends RelativeLayout {
	ImageView backButton;
	Activity activity;
	private String userName;
	private TextView urlView;
	Intent intent;
	TextView emailView;
	Button knowButton;
	TextView titleView;
	LoginCallback callback;
	private ThemeHelper skin;

	public FindPasswordDialog(Activity activity, String user, Intent intent, LoginCallback callback) {
		super(activity);
		this.activity = activity;
		this.userName = user;
		this.intent = intent;
		this.callback = callback;
		this.skin = ThemeHelper.from(this.activity);

		// The theme is applied to this layout before any child is added.
		ViewFactory.init();
		ViewFactory.applyTheme(this.activity, this);

		ViewFactory.init();
		backButton = ViewFactory.createCloseButton(activity, clickListener);
		addView(backButton);

		ViewFactory.init();
		addView(ViewFactory.createTitleView(activity, ViewId.FIND_PWD_TITLE_ID.ordinal(),
				74, 67108887));

		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.bottomMargin = DensityUtil.dipToPx(activity, 14F);
		rl.addRule(RelativeLayout.BELOW, ViewId.FIND_PWD_TITLE_ID.ordinal());

		TextView tip1 = new TextView(activity);
		tip1.setLayoutParams(rl);
		tip1.setId(ViewId.FIND_PWD_TIP_VIEW_ID.ordinal());
		tip1.setTextColor(Color.BLACK);
		tip1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		tip1.setGravity(Gravity.CENTER_VERTICAL);
		skin.applySkin(tip1, 67108879, 0);
		tip1.setText(StringLookup.get(StringIds.find_pwd_tip_1));
		tip1.setCompoundDrawablePadding(DensityUtil.dipToPx(activity, 6F));
		addView(tip1);

		rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.BELOW, ViewId.FIND_PWD_TIP_VIEW_ID.ordinal());
		rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl.leftMargin = DensityUtil.dipToPx(activity, 16F);
		rl.bottomMargin = DensityUtil.dipToPx(activity, 20F);

		urlView = new TextView(activity);
		urlView.setLayoutParams(rl);
		urlView.setId(ViewId.FIND_PWD_HTTP_ID.ordinal());
		urlView.setTextColor(0xff666666);
		urlView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		urlView.setLinkTextColor(0xff168fff);
		urlView.setLinksClickable(false);
		// Links are not clickable through the default handling; touches on them go to
		// CustMovementMethod instead.
		urlView.setMovementMethod(new CustMovementMethod());
		urlView.setText(Html.fromHtml(StringLookup.get(StringIds.find_pwd_url)));
		addView(urlView);

		rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.bottomMargin = DensityUtil.dipToPx(activity, 14F);
		rl.addRule(RelativeLayout.BELOW, ViewId.FIND_PWD_HTTP_ID.ordinal());

		TextView tip2 = new TextView(activity);
		tip2.setId(ViewId.FIND_PWD_TIP2_ID.ordinal());
		tip2.setLayoutParams(rl);
		tip2.setTextColor(Color.BLACK);
		tip2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		tip2.setText(StringLookup.get(StringIds.find_pwd_tip_2));
		skin.applySkin(tip2, 67108879, 0);
		tip2.setCompoundDrawablePadding(DensityUtil.dipToPx(activity, 6F));
		addView(tip2);

		rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.BELOW, ViewId.FIND_PWD_TIP2_ID.ordinal());
		rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl.bottomMargin = DensityUtil.dipToPx(activity, 20F);
		rl.leftMargin = DensityUtil.dipToPx(activity, 16F);

		emailView = new TextView(activity);
		emailView.setLayoutParams(rl);
		emailView.setId(ViewId.E_MAIL_TO_TIP_ID.ordinal());
		emailView.setTextColor(0xff666666);
		emailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		emailView.setLinkTextColor(0xff168fff);
		// Auto-linking finds any web address, email address or phone number in the text.
		emailView.setAutoLinkMask(Linkify.ALL);
		emailView.setLinksClickable(false);
		emailView.setMovementMethod(new CustMovementMethod());
		emailView.setText(StringLookup.get(StringIds.find_pwd_email));
		addView(emailView);

		ViewFactory.init();
		knowButton = ViewFactory.createButton(activity, clickListener, ViewId.I_KNOW_VIEW_ID.ordinal(), StringIds.pay_iknow_btn);
		// The factory supplies RelativeLayout params. They are changed in place to place the
		// button below the email line.
		rl = (RelativeLayout.LayoutParams) knowButton.getLayoutParams();
		rl.addRule(RelativeLayout.BELOW, ViewId.E_MAIL_TO_TIP_ID.ordinal());
		rl.bottomMargin = DensityUtil.dipToPx(activity, 14F);
		knowButton.setLayoutParams(rl);

		addView(knowButton);

	}


	public final void show() {
		setVisibility(View.VISIBLE);
		DensityUtil.hideKeyboard(activity);
	}

	public final void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * Field initializers run before the constructor body, so this listener is already set when it
	 * is passed to the factory calls.
	 */
	private OnClickListener clickListener = new DialogClickListener(this);

}
