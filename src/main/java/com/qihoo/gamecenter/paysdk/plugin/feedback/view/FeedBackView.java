/*
 * Shows a web page inside a full-screen panel, below a themed 38dp title bar that has a back area
 * and an empty title, with a semi-transparent loading overlay covering it at first. The Activity
 * constructor reads two extras from the Intent and builds rootLayout, which holds the title bar
 * above the web view. It then stacks the ProgressView over rootLayout, formats the app key into
 * the page URL and starts loading it. Back clicks go to a BackClickListener and page events to a
 * WebClientListener. Both are given this view, whose webView, progressView and activity fields are
 * package-visible.
 */
package com.qihoo.gamecenter.paysdk.plugin.feedback.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.component.ProgressView;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.paysdk.plugin.util.Logger;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.paysdk.plugin.web.view.WebViewer;

public class FeedBackView extends FrameLayout {
	WebViewer webView;
	ProgressView progressView;
	Activity activity;
	private LinearLayout rootLayout;
	private ThemeHelper skin;

	private Intent intent;
	private String insdkVersion;
	
	public FeedBackView(Activity activity, Intent intent) {
		// Chains to the private constructor, which only calls FrameLayout's constructor; the rest
		// of the setup needs the activity and intent fields set just below.
		this(activity);
		this.activity = activity;
		this.intent = intent;
		// The extra may be absent, giving null; the value is passed on to ProgressView as its
		// title.
		insdkVersion = intent.getStringExtra("insdk_version");

		skin = ThemeHelper.from(activity);

		rootLayout = new LinearLayout(this.activity);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.FILL_PARENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// In a FrameLayout, children added later draw on top, so adding rootLayout first lets the
		// progress overlay added later cover it.
		addView(rootLayout);

		int h = DensityUtil.dipToPx(this.activity, 38F);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, h);
		LinearLayout titleBarLayout = new LinearLayout(this.activity);
		titleBarLayout.setLayoutParams(params);
		titleBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleBarLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleBarLayout.setBackgroundDrawable(skin.getDrawable(-2080374710));
		rootLayout.addView(titleBarLayout);

		int w = DensityUtil.dipToPx(this.activity, 42F);
		h = LayoutParams.FILL_PARENT;
		params = new LinearLayout.LayoutParams(w, h);
		LinearLayout backArea = new LinearLayout(this.activity);
		backArea.setLayoutParams(params);
		backArea.setGravity(Gravity.CENTER);
		
		backArea.setOnClickListener(new BackClickListener(this));

		skin.applySkin(backArea, -2080374707,
				-2080374706, -2080374706);
		titleBarLayout.addView(backArea);

		w = DensityUtil.dipToPx(this.activity, 10F);
		h = DensityUtil.dipToPx(this.activity, 14F);
		params = new LinearLayout.LayoutParams(w, h);
		ImageView backIcon = new ImageView(this.activity);
		backIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		backIcon.setLayoutParams(params);
		backIcon.setImageDrawable(skin.getDrawable(67108937));
		backArea.addView(backIcon);

		w = 0;
		h = LayoutParams.WRAP_CONTENT;
		// A zero width with weight 1 gives the title all the horizontal space left after the 42dp
		// back area.
		params = new LinearLayout.LayoutParams(w, h, 1.0f);
		TextView titleView = new TextView(this.activity);
		titleView.setLayoutParams(params);
		titleView.setPadding(DensityUtil.dipToPx(this.activity, 5F), 0, 0, 0);
		final String title = "" ;
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
		titleBarLayout.addView(titleView);

		w = LayoutParams.FILL_PARENT;
		h = 0;
		// A zero height with weight 1 makes the web view take all the vertical space below the
		// 38dp title bar.
		params = new LinearLayout.LayoutParams(w, h, 1F);
		webView = new WebViewer(this.activity);
		webView.setLayoutParams(params);
		webView.setOnWebViewClient(new WebClientListener(this));
		rootLayout.addView(webView);

		progressView = new ProgressView(this.activity, insdkVersion);
		// An alpha of 80 out of 255 is about 31% opacity, so the dark grey tint leaves the page
		// behind it partly visible.
		progressView.setBackgroundColor(Color.argb(80, 40, 40, 40));
		progressView.setViewTips(StringLookup.get(StringIds.loading_tip));
		// ProgressView starts GONE, so it is switched on here to cover the page from construction;
		// this class never hides it again.
		progressView.setVisibility(View.VISIBLE);
		addView(progressView);

		String appkey = this.intent.getStringExtra("app_key");
		String baseUrl = "http://openapi.platform.example/internal/mobile_go?type=forum&app_key=%1$s";
		// A null or empty key becomes an empty string, so the query ends in "app_key=" rather than
		// "app_key=null"; a key of "abc" gives "app_key=abc".
		if(TextUtils.isEmpty(appkey)){
			appkey = "" ;
		}
		String url = String.format(baseUrl, appkey);

		Logger.log("FeedBackView", "Start to load bbs url :" + url);
		// Loading starts inside the constructor, so the request is already under way when the
		// caller receives the view.
		webView.loadPage(url);

	}
	
	private FeedBackView(Context context) {
		super(context);
	}
	
	

}
