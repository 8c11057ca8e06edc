/*
 * Shows an auto-login screen: a themed 300dp card near the top holding an account line, and below
 * it a spinner beside a login-in-progress text, plus a switch-account button pinned at the top
 * right. The constructor only builds and themes the views. showAccount writes the account name as
 * coloured HTML, makes the screen visible and starts the spinner; hide reverses both. Tapping the
 * button area calls the LoginCallback's changeTo with the LOGIN page.
 */
package com.qihoo.gamecenter.paysdk.plugin.login.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.paysdk.plugin.res.drawable.GSDrawable;

public class AutoLoginProgress extends RelativeLayout {
	private String account;
	private LinearLayout contentLayout;
	private TextView nameView;
	private ImageView loadingView;
	
	private float textSize;
	private ThemeHelper skin;
	
	/**
	 * Left package-visible because the static SwitchAccountListener reaches it through the view it
	 * holds.
	 */
	LoginCallback callback;
	

	
	public AutoLoginProgress(Context context, String account, LoginCallback callback) {
		super(context);
		this.account = account;
		this.callback = callback;
		
		this.skin = ThemeHelper.from(context);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_HORIZONTAL);
		setLayoutParams(lp);
		
		// Both the account line and the status text use this size: 13.3 dip on MDPI screens and 14
		// dip otherwise.
		if(GSDrawable.getInstance().isMDPI()) {
			textSize = 13.3f;
		}else {
			textSize = 14.0f;
		}
		
		// 内容框
		lp = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(context, 300), LayoutParams.WRAP_CONTENT);
		// The card is pinned to the top and centred horizontally; the 70dp top margin below sets
		// how far down it sits.
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(CENTER_HORIZONTAL);
		lp.topMargin = DensityUtil.dipToPx(context, 70);
		contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(lp);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		skin.applySkin(contentLayout, -2080374699);
		addView(contentLayout);
		
		// 第一行
		LinearLayout line = new LinearLayout(context);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The first line has 13dp above and below it, and the second line only adds 13dp below, so
		// the gaps in the card come out even.
		llp.topMargin = DensityUtil.dipToPx(context, 13);
		llp.bottomMargin = DensityUtil.dipToPx(context, 13);
		line.setLayoutParams(llp);
		line.setGravity(Gravity.CENTER);
		
		nameView = new TextView(context);
		llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameView.setLayoutParams(llp);
		nameView.setGravity(Gravity.CENTER_VERTICAL);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		// Single-line mode keeps a long label on one row; showAccount also shortens long names.
		nameView.setSingleLine();
		line.addView(nameView);
		
		contentLayout.addView(line);
		
		// 第二行
		line = new LinearLayout(context);
		llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.bottomMargin = DensityUtil.dipToPx(context, 13);
		line.setLayoutParams(llp);
		line.setGravity(Gravity.CENTER);
		
		loadingView = new ImageView(context);
		llp = new LinearLayout.LayoutParams(DensityUtil.dipToPx(context, 25), DensityUtil.dipToPx(context, 25));
		llp.rightMargin = DensityUtil.dipToPx(context, 8);
		loadingView.setLayoutParams(llp);
		line.addView(loadingView);

		TextView view = new TextView(context);
		llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(llp);
		view.setTextColor(0xff4c4c4c);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		view.setText(StringLookup.get(StringIds.login_ongoing));
		line.addView(view);
		
		contentLayout.addView(line);
		
		RelativeLayout buttonLayout = new RelativeLayout(context);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_TOP);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.alignWithParent = true;
		// The chained assignment gives the button box the same 12dp margin from the top and from
		// the right edge.
		lp.topMargin = lp.rightMargin = DensityUtil.dipToPx(context, 12);
		skin.applySkin(buttonLayout, -2080374703);
		buttonLayout.setLayoutParams(lp);

		TextView btn = new TextView(context);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp.topMargin = lp.bottomMargin = DensityUtil.dipToPx(context, 4);
		btn.setLayoutParams(lp);
		// These padding values are raw pixels, unlike the dip-converted sizes used elsewhere in
		// this layout.
		btn.setPadding(10, 5, 10, 5);
        btn.setText(StringLookup.get(StringIds.switch_account));
        btn.setTextColor(Color.WHITE);
        btn.setGravity(Gravity.CENTER);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        btn.setCompoundDrawablePadding(DensityUtil.dipToPx(context, 5));
        skin.applySkin(btn, 67108946, 0);
		buttonLayout.addView(btn);

		// The listener sits on the container; a TextView is not clickable by default, so taps on
		// the text reach buttonLayout.
		buttonLayout.setOnClickListener(new SwitchAccountListener(this));
		addView(buttonLayout);
	}
	
	public final void hide() {
		setVisibility(View.GONE);
		// Clearing the animation stops the endless spin; showAccount attaches a new one each time
		// it is called.
		loadingView.clearAnimation();
	}

	public final void showAccount(String account) {
		String accountStr ;
		// Names longer than 15 characters keep their first 15 and gain "...", so a 20-character
		// name shows as 18 characters. Null or empty names go through unchanged, and a null one is
		// concatenated as the text "null".
		if(!TextUtils.isEmpty(account) && account.length() > 15){
			accountStr = account.substring(0, 15) + "...";
		}else{
			accountStr = account ;
		}
		// The label is grey #666666 and the name orange #ff7f16, joined by a non-breaking space;
		// Html.fromHtml turns the font tags into coloured spans.
		String userLabel = "<font color='#666666'>"+StringLookup.get(StringIds.user360)+"</font>";
		String strUser = "&nbsp;<font color='#ff7f16'>"+accountStr+"</font>";
		String strHtml = userLabel + strUser ;
		
		nameView.setText(Html.fromHtml(strHtml));
		// The screen is made visible before the spinner is attached, and the spinner starts on the
		// first frame drawn.
		setVisibility(VISIBLE);

		// The spinner repeats indefinitely at one linear turn per 1000 ms until hide() clears
		// it.
		ImageView v = loadingView;
		// The icon is skinned again on every call, and a new rotation of one linear turn per 1000
		// ms replaces any earlier one.
		skin.applySkin((View) v, 67108925);
		
		RotateAnimation anim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(1000);
		anim.setInterpolator(new LinearInterpolator());
		v.setAnimation(anim);
	}

	static class SwitchAccountListener implements View.OnClickListener {
		private final AutoLoginProgress view;

		SwitchAccountListener(AutoLoginProgress view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			// Passes null as the second argument, along with a tag naming this screen and action.
			view.callback.changeTo(LoginPageController.LOGIN, null, "AutoLoginProgress,switch account");
		}
	}
}
