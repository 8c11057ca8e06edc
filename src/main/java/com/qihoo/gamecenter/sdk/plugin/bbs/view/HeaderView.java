/*
 * Builds the forum's 36dp title bar as a FrameLayout with two layers. The first layer is a
 * horizontal row filling the bar that centres a logo and the title text. The second is a 42dp-wide
 * back button area added afterwards, so it sits at the top-left over the row. Clicks on that area
 * go to a BackClickListener made with this header, and the BbsPage passed in is kept as navigator.
 * Images are fetched by file name through ResourceLoader, and the title is set later through
 * setTitleText.
 */
package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

public class HeaderView extends FrameLayout {

	Activity            activity;
	private ResourceLoader        resourceLoader;
	BbsPage navigator;
	private TextView titleView;

	/**
	 * Must be the constructor used for a working header, because only it creates titleView and the
	 * other children.
	 */
	public HeaderView(Activity activity, BbsPage navigator) {
		this(activity);
		this.activity = activity;
		resourceLoader = ResourceLoader.getInstance(activity);
		this.navigator = navigator;
		// LinearLayout params because BBSView adds the header to a vertical LinearLayout.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(this.activity, 36.0f)));
		setBackgroundDrawable(resourceLoader.getDrawable("bbs_title_bg.9.png", null));
		LinearLayout ll = new LinearLayout(this.activity);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		ll.setGravity(Gravity.CENTER);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		addView(ll);
		ImageView titleLogoView = new ImageView(this.activity);
		int titleLogoSide = ScreenUtils.dipToPx(this.activity, 18.0f);
		titleLogoView.setLayoutParams(new FrameLayout.LayoutParams(titleLogoSide, titleLogoSide));
		titleLogoView.setScaleType(ImageView.ScaleType.FIT_XY);
		titleLogoView.setBackgroundDrawable(resourceLoader.getDrawable("reg_logo.png", null));
		ll.addView(titleLogoView);
		titleView = new TextView(this.activity);
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.CENTER);
		// Size is in dip after scaling by ScreenUtils.scaleTextSize, so it can differ from 16 on
		// other screens.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.scaleTextSize(this.activity, 16.0f));
		ll.addView(titleView);
		LinearLayout buttonLayout = new LinearLayout(this.activity);
		buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dipToPx(this.activity, 42.0f), LayoutParams.MATCH_PARENT));
		buttonLayout.setGravity(Gravity.CENTER);
		buttonLayout.setOnClickListener(new BackClickListener(this));
		// The second and third drawable names are the same, so two of the selector's states share
		// the pressed image.
		resourceLoader.setBackgroundSelector(buttonLayout, "btn_reg_title_back_normal.9.png", "btn_reg_title_back_press.9.png", "btn_reg_title_back_press.9.png", null);
		addView(buttonLayout);
		ImageView buttonImageView = new ImageView(this.activity);
		buttonImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		buttonImageView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dipToPx(this.activity, 10.0f), ScreenUtils
				.dipToPx(this.activity, 14.0f)));
		buttonImageView.setImageDrawable(resourceLoader.getDrawable("reg_title_back.png", null));
		buttonLayout.addView(buttonImageView);
	}

    /**
     * Creates no children and leaves titleView null, so setTitleText on a header made this way
     * throws NullPointerException.
     */
    public HeaderView(Context context) {
        super(context);
    }

    public void setTitleText(String title) {
		titleView.setText(title);
	}


}
