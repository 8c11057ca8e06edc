/*
 * Builds, in code, a loading overlay: a row centred in the frame with a 25dp spinner image and one
 * line of text. The constructor creates both children and gives them fixed IDs. It then looks them
 * up again by those IDs to keep references for show and hide. show restarts an endless rotation on
 * the spinner and makes the overlay visible, optionally replacing the text. hide stops the
 * rotation and takes the overlay out of layout.
 */
package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

public class GlobalLoadingProgressView extends FrameLayout {

	private TextView loadingText;
	private Animation rotateAnimation;
	private View spinner;
	private Context context;

	public GlobalLoadingProgressView(Context context) {
		this(context, null);
	}

	public GlobalLoadingProgressView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.context = ctx;
		// The loader is used only to fetch the spinner image below.
		ResourceLoader resLoader = ResourceLoader.getInstance(context);

		{
			LinearLayout layout = new LinearLayout(context);
			// The row is fixed at 25dp high to match the spinner and wraps its width to spinner
			// plus text, centred in the frame.
			FrameLayout.LayoutParams layoutParams25 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					ScreenUtils.dpToPx(context, 25.0F));
			layoutParams25.gravity = Gravity.CENTER;
			layoutParams25.topMargin = 0;
			layout.setLayoutParams(layoutParams25);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER);

			{
				ImageView spinner = new ImageView(context);
				// This fixed ID is how the constructor finds the spinner again after building the
				// tree, so it must differ from the text's ID.
				spinner.setId(20000039);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ScreenUtils.dpToPx(context, 25.0F), ScreenUtils.dpToPx(context, 25.0F));
				layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				layoutParams.topMargin = 0;
				layoutParams.leftMargin = 0;
				spinner.setLayoutParams(layoutParams);
				spinner.setScaleType(ImageView.ScaleType.FIT_XY);
				resLoader.loadImage(spinner, "qihoo_spinner.png", "default");
				layout.addView(spinner);
			}

			{
				TextView pleaseWaitText = new TextView(context);
				pleaseWaitText.setId(20000040);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT);
				layoutParams.leftMargin = ScreenUtils.dpToPx(context, 7.3F);
				layoutParams.topMargin = 0;
				layoutParams.rightMargin = 0;
				pleaseWaitText.setLayoutParams(layoutParams);
				pleaseWaitText.setGravity(Gravity.CENTER);
				pleaseWaitText.setSingleLine(true);
				pleaseWaitText.setText("正在努力加载中……");
				pleaseWaitText.setTextColor(Color.parseColor("#333333"));
				pleaseWaitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
				layout.addView(pleaseWaitText);
			}

			addView(layout);
		}

		// These lookups succeed only because the row was already added to this frame; moving them
		// above addView would leave both fields null.
		this.spinner = findViewById(20000039);
		this.loadingText = ((TextView) findViewById(20000040));
		// The pivot at (0.5, 0.5) of the view's own size makes the spinner turn about its centre
		// rather than its top-left corner.
		RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateAnimation.setDuration(1000L);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		// With REVERSE, odd repeats run backwards, so the spinner turns 0 to 360 in one second and
		// then 360 to 0 in the next, until cleared.
		rotateAnimation.setRepeatMode(Animation.REVERSE);
		rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		this.rotateAnimation = rotateAnimation;
		// Giving the overlay a click listener makes it clickable, so taps are consumed here
		// instead of reaching views underneath.
		setOnClickListener(new LoadingClickListener(this));
	}

	public final void hide() {
		// Resetting before clearing means the next show starts the rotation from angle 0.
		this.rotateAnimation.reset();
		this.spinner.clearAnimation();
		setVisibility(GONE);
	}

	/**
	 * A null text keeps the current wording; reset, clear and start run on every call, so repeated
	 * calls restart the spin rather than stacking animations.
	 */
	public final void show(String text) {
		if (text != null) {
			this.loadingText.setText(text);
		}
		this.rotateAnimation.reset();
		this.spinner.clearAnimation();
		this.spinner.startAnimation(this.rotateAnimation);
		setVisibility(VISIBLE);
	}

}
