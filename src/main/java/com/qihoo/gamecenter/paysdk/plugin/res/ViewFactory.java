package com.qihoo.gamecenter.paysdk.plugin.res;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;

/**
 * Builds the parts the login and register pages share: the dialog panel, title image, close and
 * back buttons, labels and the main button. Children get RelativeLayout params.
 */
public class ViewFactory {
	/**
	 * Created eagerly. getInstance and init return the same object, and the builders are static.
	 */
	private static final ViewFactory instance = new ViewFactory();

	public static ViewFactory getInstance() {
		return instance;
	}

	public static ViewFactory init() {
		return instance;
	}

	/** The dialog panel: rounded background and 10dp padding. */
	public static void setupDialog(Context ctx, ViewGroup panel) {
		panel.setBackgroundDrawable(ThemeHelper.getInstance(ctx).getDrawable(-2080374753));
		int p = DensityUtil.dip2px(ctx, 10);
		panel.setPadding(p, p, p, p);
	}

	public static void applyTheme(Context ctx, ViewGroup panel) {
		setupDialog(ctx, panel);
	}

	public static void applyBackground(Context ctx, ViewGroup panel) {
		setupDialog(ctx, panel);
	}

	public static void initDialogLayout(Context ctx, ViewGroup panel) {
		setupDialog(ctx, panel);
	}

	/** Close icon at the panel's top right. */
	public static ImageView createCloseButton(Context ctx, View.OnClickListener listener) {
		ImageView view = new ImageView(ctx);
		int size = DensityUtil.dip2px(ctx, 30);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
		// These two rules pin it to the top right corner; they take effect only in a
		// RelativeLayout parent.
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		view.setLayoutParams(lp);
		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Disabled is 0 (no image), so a disabled close icon falls through to the normal image.
		ThemeHelper.getInstance(ctx).setStateDrawable(view, 67108875, 67108876, 0);
		view.setOnClickListener(listener);
		return view;
	}

	/** Back arrow at the left of a title bar. */
	public static View createBackButton(Context ctx, View.OnClickListener listener) {
		LinearLayout view = new LinearLayout(ctx);
		// MATCH_PARENT makes the touch area as tall as the title bar.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(ctx, 42),
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		view.setLayoutParams(lp);
		view.setGravity(Gravity.CENTER);
		ThemeHelper theme = ThemeHelper.getInstance(ctx);
		theme.setStateDrawable(view, -2080374707, -2080374706, 0);
		ImageView arrow = new ImageView(ctx);
		// A 10×14 dp arrow, centred by gravity inside a 42 dp wide touch area.
		arrow.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(ctx, 10), DensityUtil.dip2px(ctx, 14)));
		arrow.setImageDrawable(theme.getDrawable(67108937));
		view.addView(arrow);
		view.setOnClickListener(listener);
		return view;
	}

	/** The page title: an image widthDp wide, centred at the top. */
	public static View createTitleView(Context ctx, int id, int widthDp, int drawableId) {
		ImageView view = new ImageView(ctx);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(ctx, widthDp),
				DensityUtil.dip2px(ctx, 30));
		// No vertical rule is set, so the title sits at the top of the panel.
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The 14 dp bottom margin spaces the title from the view placed below it.
		lp.bottomMargin = DensityUtil.dip2px(ctx, 14);
		view.setLayoutParams(lp);
		// Other views anchor to this id through RelativeLayout rules, so it must not be 0.
		view.setId(id);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setImageDrawable(ThemeHelper.getInstance(ctx).getDrawable(drawableId));
		return view;
	}

	public static View createTitle(Context ctx, int id, int widthDp, int drawableId) {
		return createTitleView(ctx, id, widthDp, drawableId);
	}

	public static TextView createTextView(Context ctx, int id, StringIds text) {
		TextView view = new TextView(ctx);
		view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		view.setId(id);
		view.setTextColor(Color.BLACK);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		view.setText(StringLookup.getString(text));
		return view;
	}

	public static TextView createLabel(Context ctx, int id, StringIds text) {
		return createTextView(ctx, id, text);
	}

	/** The page's main button, 47dp high across the panel. */
	public static Button createButton(Context ctx, View.OnClickListener listener, int id, StringIds text) {
		Button view = new Button(ctx);
		view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(ctx, 47)));
		view.setId(id);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		view.setText(StringLookup.getString(text));
		// The pressed image also serves as disabled, so a disabled button looks pressed.
		ThemeHelper.getInstance(ctx).setStateDrawable(view, -2046820266, -2046820265, -2046820265);
		view.setOnClickListener(listener);
		return view;
	}

	/** The small round mark in front of a tip line. */
	public static View createTipIcon(Context ctx) {
		ImageView view = new ImageView(ctx);
		int size = DensityUtil.dip2px(ctx, 6);
		// LinearLayout params, unlike the other builders, because the mark sits in a row with its
		// tip line.
		view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		view.setImageDrawable(ThemeHelper.getInstance(ctx).getDrawable(67108879));
		return view;
	}
}
