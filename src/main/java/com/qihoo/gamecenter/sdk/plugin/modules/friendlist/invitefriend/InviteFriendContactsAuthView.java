/*
 * Builds a 320 dip panel with two checkable options, address-book access and putting the contact's
 * name into invite texts, plus a button and explanatory notes. The constructor lays out every
 * child and sets the defaults: access checked, name unchecked. One shared clickListener is
 * attached to both icons, both labels and the button. doAuth then stores the two flags through
 * ContactsAuthManager, applies them, and fires the callback given to setCallback once that
 * finishes.
 */
package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.ContactsAuthManager;
import com.qihoo.gamecenter.sdk.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

public class InviteFriendContactsAuthView extends LinearLayout {

	private ResourceLoader skinManager;

	/**
	 * The icon and label of each row are kept in fields so updateCheckIcon can redraw a row after
	 * construction.
	 */
	ImageView accessCheckIcon;
	TextView accessText;
	ImageView nameCheckIcon;
	TextView nameText;
	Button authButton;

	AuthDoneCallback callback;

	/**
	 * These are the current choices, and doAuth stores whatever they hold at the moment it runs.
	 * Each one's icon is drawn by updateCheckIcon to match.
	 */
	boolean accessAuthorized;
	boolean nameAuthorized;

	public InviteFriendContactsAuthView(Context context) {
		super(context);
		skinManager = ResourceLoader.getInstance(context);
		// These are FrameLayout params, full height and centered horizontally, so they only take
		// effect when the panel's parent is a FrameLayout.
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ScreenUtils.dip2px(context, 320), FrameLayout.LayoutParams.MATCH_PARENT);
		frameParams.gravity = Gravity.CENTER_HORIZONTAL;
		setLayoutParams(frameParams);
		setOrientation(LinearLayout.VERTICAL);

		LinearLayout item1View = new LinearLayout(context);
		LinearLayout.LayoutParams item1Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The row indent of 12 dip, plus the 24 dip icon, plus the label's 8 dip margin, gives 44
		// dip. That is the left margin the note texts below use, so they line up under the labels.
		item1Params.leftMargin = ScreenUtils.dip2px(context, 12);
		item1Params.topMargin = ScreenUtils.dip2px(context, 20);
		item1View.setLayoutParams(item1Params);
		item1View.setOrientation(HORIZONTAL);

		ImageView item1IconView = new ImageView(context);
		item1IconView
				.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(
						context, 24), ScreenUtils.dip2px(context, 24)));
		item1View.addView(item1IconView);

		TextView item1TextView = new TextView(context);
		LinearLayout.LayoutParams item1TextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		item1TextParams.leftMargin = ScreenUtils.dip2px(context, 8);
		item1TextView.setLayoutParams(item1TextParams);
		item1TextView.setIncludeFontPadding(false);
		item1TextView.setTextColor(Color.parseColor("#333333"));
		item1TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		item1TextView.setText("授权访问通信录");
		item1View.addView(item1TextView);

		// clickListener is declared further down, but Java runs field initializers before the
		// constructor body, so it is already set here.
		item1IconView.setOnClickListener(clickListener);
		item1TextView.setOnClickListener(clickListener);

		accessCheckIcon = item1IconView;
		accessText = item1TextView;

		addView(item1View);

		TextView authCommentText = new TextView(context);
		LinearLayout.LayoutParams comment1Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		comment1Params.topMargin = ScreenUtils.dip2px(context, 8);
		comment1Params.leftMargin = ScreenUtils.dip2px(context, 44);
		comment1Params.rightMargin = ScreenUtils.dip2px(context, 8);
		authCommentText.setLayoutParams(comment1Params);
		authCommentText.setIncludeFontPadding(false);
		authCommentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		authCommentText.setTextColor(Color.parseColor("#777777"));
		authCommentText.setText("自动将通讯录中也在玩该游戏的人加为好友");
		addView(authCommentText);

		LinearLayout item2View = new LinearLayout(context);
		LinearLayout.LayoutParams item2Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		item2Params.leftMargin = ScreenUtils.dip2px(context, 12);
		item2Params.topMargin = ScreenUtils.dip2px(context, 14);
		item2View.setLayoutParams(item2Params);
		item2View.setOrientation(HORIZONTAL);

		ImageView item2IconView = new ImageView(context);
		item2IconView
				.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(
						context, 24), ScreenUtils.dip2px(context, 24)));
		item2View.addView(item2IconView);
		nameCheckIcon = item2IconView;

		TextView item2TextView = new TextView(context);
		LinearLayout.LayoutParams item2TextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		item2TextParams.leftMargin = ScreenUtils.dip2px(context, 8);
		item2TextView.setLayoutParams(item2TextParams);
		item2TextView.setIncludeFontPadding(false);
		item2TextView.setTextColor(Color.parseColor("#333333"));
		item2TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		item2TextView.setText("授权邀请短信中传入对方名称");
		nameText = item2TextView;
		item2View.addView(item2TextView);

		item2IconView.setOnClickListener(clickListener);
		item2TextView.setOnClickListener(clickListener);

		addView(item2View);

		TextView commentText = new TextView(context);
		LinearLayout.LayoutParams commentParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		commentParams.topMargin = ScreenUtils.dip2px(context, 8);
		commentParams.leftMargin = ScreenUtils.dip2px(context, 44);
		commentParams.rightMargin = ScreenUtils.dip2px(context, 8);
		commentText.setLayoutParams(commentParams);
		commentText.setIncludeFontPadding(false);
		commentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		commentText.setTextColor(Color.parseColor("#777777"));
		commentText.setText("例：“大可，快来跟我一起玩吧~”");
		addView(commentText);

		authButton = new Button(context);
		LinearLayout.LayoutParams button2Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				ScreenUtils.dip2px(context, 38));
		button2Params.topMargin = ScreenUtils.dip2px(context, 14);
		button2Params.leftMargin = ScreenUtils.dip2px(context, 44);
		button2Params.rightMargin = ScreenUtils.dip2px(context, 44);
		button2Params.gravity = Gravity.CENTER_HORIZONTAL;
		authButton.setLayoutParams(button2Params);
		authButton.setTextColor(Color.parseColor("#cccccc"));
		authButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		authButton.setText("开启授权");
		// Medium-density screens get the Mdpi copies of the normal, pressed and disabled
		// nine-patch backgrounds. Every other density uses the unprefixed files.
		if (ScreenUtils.isMdpi(context)) {
			skinManager.setStateDrawable(authButton,
					"Mdpi/zc_btn_normal.9.png",
					"Mdpi/zc_btn_press.9.png",
					"Mdpi/zc_btn_disable.9.png", null);
		} else {
			skinManager.setStateDrawable(authButton,
					"zc_btn_normal.9.png",
					"zc_btn_press.9.png",
					"zc_btn_disable.9.png", null);
		}

		authButton.setOnClickListener(clickListener);
		addView(authButton);

		TextView bottomCommentText = new TextView(context);
		LinearLayout.LayoutParams bottomCommentParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bottomCommentParams.topMargin = ScreenUtils.dip2px(context, 8);
		bottomCommentParams.leftMargin = ScreenUtils.dip2px(context, 44);
		bottomCommentParams.rightMargin = ScreenUtils.dip2px(context, 28);
		bottomCommentText.setLayoutParams(bottomCommentParams);
		bottomCommentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		bottomCommentText.setTextColor(Color.parseColor("#777777"));
		bottomCommentText.setText("我们承诺：绝对不会泄露您的隐私，仅使用通信录标识码进行好友关系匹配");
		addView(bottomCommentText);

		// Sets the initial state: access on, name off, button usable. The icons are drawn here,
		// since nothing else sets their images before the first click.
		accessAuthorized = true;
		updateCheckIcon(accessCheckIcon, accessAuthorized);
		nameAuthorized = false;
		updateCheckIcon(nameCheckIcon, nameAuthorized);
		authButton.setEnabled(true);
	}
	
	/**
	 * One listener instance serves both rows and the button, and it receives this view as its
	 * argument.
	 */
	private View.OnClickListener clickListener = new AuthClickListener(this);


	/**
	 * Shows the checked or unchecked box image; the skin loader resolves the file name, so callers
	 * only pass the flag.
	 */
	final void updateCheckIcon(ImageView iconView, boolean checked){
		skinManager.setImage(iconView, checked ? "cb_check.png" : "cb_uncheck.png", null);
	}

	// Saves both authorization choices, applies them and notifies the callback.
	void doAuth() {
		LogUtil.log("Plugin.InviteFriendContactsAuthView", "doAuth Entry!");
		ContactsAuthManager.getInstance().setAccessAuth(getContext(), accessAuthorized);
		ContactsAuthManager.getInstance().setNameAuth(getContext(), nameAuthorized);
		// Both choices are stored before applyAuth runs, so it sees the new pair; the callback
		// comes once the friend service has the address book, and may be absent.
		ContactsAuthManager.getInstance().applyAuth(getContext(), () -> {
			if (callback != null) {
				callback.onAuthDone();
			}
		});
	}

	/**
	 * Replaces any earlier callback. Passing null makes doAuth finish without notifying anyone,
	 * because its lambda checks for null.
	 */
	public void setCallback(AuthDoneCallback callback) {
		this.callback = callback;
	}
}
