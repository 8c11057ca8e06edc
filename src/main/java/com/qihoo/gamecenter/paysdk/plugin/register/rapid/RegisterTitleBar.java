/*
 * Builds a 54dp-high title bar: a back button on the left and a title in a full-width centred
 * strip. setTitle has two modes. For page_title_reg it clears the text and applies a themed style
 * at a fixed 118x16dp. For any other id it shows the looked-up text at wrap size. The back button
 * sends "to_back_by_titlebar" to the OperationListener, or finishes the activity when none is set.
 * The building constructor calls setTitle last, once resources and titleView exist.
 */
package com.qihoo.gamecenter.paysdk.plugin.register.rapid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.paysdk.plugin.res.ViewFactory;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;

/**
 * 游戏注册标题栏
 * 
 */
public class RegisterTitleBar extends FrameLayout{


	private Activity activity;

	private ThemeHelper resources;
	private String title;
	private TextView titleView; 			// 标题
	OperationListener operationListener;
	
	public RegisterTitleBar(Context context, AttributeSet attrs) {
		// Sets none of the fields and builds no views; only the other constructor does.
		super(context, attrs);
	}

	/**
	 * 快速注册组件 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public RegisterTitleBar(Context context, String title) {
		super(context);
		// The context must be an Activity; the back listener later calls finish() on it.
		this.activity = (Activity) context;
		this.title = title;
		resources = ThemeHelper.getInstance(activity);

		// 10dp padding left and right and 5dp at the bottom, inside a row fixed at 54dp high.
		int padding = DensityUtil.dip2px(activity, 10.0f);
		int paddingBottom = DensityUtil.dip2px(activity, 5.0f);
		RelativeLayout relativeLayout = new RelativeLayout(activity);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, DensityUtil.dip2px(getContext(), 54.0f));
		relativeLayout.setPadding(padding, 0, padding, paddingBottom);
		relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(relativeLayout, params);

		// back button
		ViewFactory.init();
		relativeLayout.addView(ViewFactory.createBackButton(activity, new BackButtonListener(this)));
		
		
		LinearLayout Linear = new LinearLayout(activity);
		// Full width and 34dp high with centred content, so the title is centred across the whole
		// bar, not just beside the back button.
		Linear.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				DensityUtil.dip2px(getContext(), 34.0f)));
		Linear.setGravity(Gravity.CENTER);

		titleView = new TextView(activity);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.rgb(102, 102, 102));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
		titleView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 118.0f),
				DensityUtil.dip2px(getContext(), 16.0f)));
		Linear.addView(titleView);
		relativeLayout.addView(Linear);
		// Must come after titleView and resources are set, since setTitle uses both.
		setTitle(StringIds.page_title_reg);	
	}

	public void setOperationListener(OperationListener operationListener) {
		this.operationListener = operationListener;
	}

	@SuppressWarnings("deprecation")
	public void setTitle(StringIds titleId) {
		LinearLayout.LayoutParams params = null;
		if (titleId == StringIds.page_title_reg) {
			params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 118.0f),
					DensityUtil.dip2px(getContext(), 16.0f));
			resources.applyStyle(titleView, 67108930);
			titleView.setText("");
			titleView.setLayoutParams(params);
		} else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			resources.applyStyle(titleView, 0);
			titleView.setText(StringLookup.get(titleId));
			titleView.setLayoutParams(params);
		}
	}

	/** Back: the container decides (it closes the screen); without one the activity closes. */
	static class BackButtonListener implements View.OnClickListener {
		final RegisterTitleBar bar;

		BackButtonListener(RegisterTitleBar bar) {
			this.bar = bar;
		}

		public void onClick(View v) {
			// With a listener the container decides what back means; without one the activity
			// closes.
			if (bar.operationListener != null) {
				bar.operationListener.onOperation("to_back_by_titlebar", null);
			} else {
				bar.activity.finish();
			}
		}
	}
}
