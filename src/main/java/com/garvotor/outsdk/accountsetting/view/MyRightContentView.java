/*
 * Builds a page that shows an amount against a maximum on a bar, fills it from a background
 * balance request, and moves a marker along the bar in proportion to the amount. The public
 * constructor lays out every view, puts a loading row under the account-name row and starts the
 * request. UserInfoCallback then either flags the failure so that a tap on the loading text
 * retries, or writes fixed texts plus the returned balance and swaps the loading row for the
 * scroll view. The nested static helpers read and write the page's package fields directly.
 */
package com.garvotor.outsdk.accountsetting.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.pay.OutRes;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.garvotor.outsdk.pay.task.CreditBalanceTask;
import com.garvotor.outsdk.pay.task.TaskCallback;
import com.garvotor.outsdk.pay.util.PayUtils;

import org.json.JSONObject;
import com.garvotor.outsdk.res.ResourceHelper;

public class MyRightContentView extends FrameLayout {

	private Activity activity;
	private LinearLayout contentLayout;
	private AccountNameView accountNameView;
	private ScrollView scrollView;
	/**
	 * Sits in contentLayout until showContent replaces it with scrollView.
	 */
	private LinearLayout loadingView;

	TextView loadingText;
	/**
	 * Its measured width is the track length that ScrollToViewTask spreads the amount over.
	 */
	TextView balanceBar;

	/**
	 * ScrollToViewTask parses this text back into a number, so it must keep the number-plus-suffix
	 * form.
	 */
	TextView amountText;
	/**
	 * Divisor for the marker position; a value that parses to zero or below pins the marker at the
	 * left edge.
	 */
	TextView maxAmountText;
	TextView detailButton;
	TextView creditLabel;
	LinearLayout methodRow;
	TextView hintView;
	LinearLayout repayRow;
	TextView usageLabel;
	TextView usageText;
	TextView repayLabel;
	TextView repayText;
	TextView privilegeLabel;
	TextView privilegeHint;
	/**
	 * Set on failure and cleared when a retry starts; RefreshClickListener acts only while it is
	 * true.
	 */
	boolean loadFailed;

	private boolean isLandscape;
	private Intent intent;
	private ResourceHelper resourceManager;
	private ImageView iconView;
	/**
	 * Optional; while it is null, taps on the detail link do nothing.
	 */
	OnRecordClickListener onRecordClickListener;
	int pageNumber = 1;
	int pageIndex = 1;
	int pageSize = 20;

	/** 屏幕默认是横屏 **/
	public MyRightContentView(final Activity activity, Intent intent) {
		// Runs the private constructor first, so the superclass sets mContext before it is read
		// below.
		this(activity);
		this.intent = intent;
		this.activity = activity;
		resourceManager = ResourceHelper.getInstance(mContext);
		// dark text: the page brings its own white ground
		setBackgroundColor(0xffffffff);
		// A missing extra counts as landscape, which selects the wider side padding below.
		isLandscape = intent.getBooleanExtra(
				"screen_orientation", true);

		// Column holding the account-name row, then either the loading row or the scroll view.
		contentLayout = new LinearLayout(this.activity);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(contentLayout);

		accountNameView = new AccountNameView(this.activity);
		accountNameView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				Utils.dip2px(this.activity, 40)));
		int leftPadding = Utils.dip2px(this.activity, 20);
		accountNameView.setPadding(leftPadding, 0, 0, 0);
		contentLayout.addView(accountNameView);

		/** 横屏时使用的布局 **/
		int leftPadding_landscape = Utils.dip2px(this.activity, 80);
		int topPadding_landscape = Utils.dip2px(this.activity, 15);
		/** 竖屏时使用的布局 **/
		int leftPadding_portrait = Utils.dip2px(this.activity, 20);
		int topPadding_portrait = Utils.dip2px(this.activity, 20);

		/** content 内容布局 **/
		scrollView = new ScrollView(this.activity);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Single child of the scroll view, since a ScrollView takes only one child.
		LinearLayout infoLayout = new LinearLayout(this.activity);
		if (isLandscape) {
			infoLayout.setPadding(leftPadding_landscape, topPadding_landscape, leftPadding_landscape, 0);
		} else {
			infoLayout.setPadding(leftPadding_portrait, topPadding_portrait, leftPadding_portrait, 0);
		}

		infoLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(infoLayout);
		infoLayout.removeAllViews();

		{

			LinearLayout msgLayout = new LinearLayout(this.activity);
			msgLayout.setOrientation(LinearLayout.HORIZONTAL);

			privilegeLabel = createInfoText();
			msgLayout.addView(privilegeLabel);

			privilegeHint = createInfoText();
			msgLayout.addView(privilegeHint);

			infoLayout.addView(msgLayout);
		}

		{

			int topMargin = Utils.dip2px(this.activity, 10);
			int bottomMargin = Utils.dip2px(this.activity, 20);

			LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			amountParams.topMargin = topMargin;
			amountParams.bottomMargin = bottomMargin;

			LinearLayout amountLayout = new LinearLayout(this.activity);
			amountLayout.setLayoutParams(amountParams);
			amountLayout.setOrientation(LinearLayout.HORIZONTAL);

			TextView leftTextView = new TextView(this.activity);
			leftTextView.setTextSize(
					TypedValue.COMPLEX_UNIT_DIP,
					Utils.parseSize(this.activity, 14.7f));
			leftTextView.setTextColor(0xff4c4c4c);
			{
				int textPaddingTop = Utils.dip2px(this.activity, 2);
				int textPaddingLeft = 0;
				int textPaddingRight = 0;
				int textPaddingBottom = 0;
				leftTextView.setPadding(
						textPaddingLeft,
						textPaddingTop,
						textPaddingRight,
						textPaddingBottom);
			}
			leftTextView.setText("可透支额度：");
			amountLayout.addView(leftTextView);

			LinearLayout rightBarLayout = new LinearLayout(this.activity);
			rightBarLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			rightBarLayout.setOrientation(LinearLayout.VERTICAL);

			// Marker that ScrollToViewTask shifts right along the bar.
			iconView = new ImageView(this.activity);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 10),Utils.dip2px(this.activity, 10));
			// Raw pixels, not dp; ScrollToViewTask overwrites this margin once the page has
			// loaded.
			iconParams.leftMargin = 18;
			iconView.setLayoutParams(iconParams);
			iconView.setImageDrawable(resourceManager.getDrawable(0x0400003D));
			rightBarLayout.addView(iconView);

			balanceBar = new TextView(this.activity);
			int barHeight = Utils.dip2px(this.activity, 7);
			balanceBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
			balanceBar.setBackgroundDrawable(resourceManager.getDrawable(0x8400003F));
			rightBarLayout.addView(balanceBar);

			{
				RelativeLayout amountRangeLayout = new RelativeLayout(this.activity);
				RelativeLayout.LayoutParams rangeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				amountRangeLayout.setLayoutParams(rangeParams);
				// Left-aligned inside the RelativeLayout so that a left margin moves it along the
				// bar the same way as the marker.
				amountText = createRuleTextView(RelativeLayout.ALIGN_PARENT_LEFT);
				amountText.setTextColor(0xff4c4c4c);
				amountRangeLayout.addView(amountText);
				maxAmountText = createRuleTextView(RelativeLayout.ALIGN_PARENT_RIGHT);
				maxAmountText.setTextColor(0xff4c4c4c);
				// Start value for the divisor; showDefaultInfo sets this text again later.
				maxAmountText.setText("2000元");
				amountRangeLayout.addView(maxAmountText);
				rightBarLayout.addView(amountRangeLayout);
			}

			amountLayout.addView(rightBarLayout);
			infoLayout.addView(amountLayout);

		}

		{

			int barPadding = Utils.dip2px(this.activity, 20);
			LinearLayout sectionLayout = new LinearLayout(this.activity);
			sectionLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			sectionLayout.setBackgroundDrawable(resourceManager.getDrawable(0x8400003E));
			sectionLayout.setOrientation(LinearLayout.VERTICAL);
			sectionLayout.setPadding(
					barPadding,
					barPadding,
					barPadding,
					barPadding * 2);


			// One LayoutParams instance is shared by the three rows below, so editing it changes
			// the top gap of all of them; here it is 20dp / 2 = 10dp.
			LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			actionParams.topMargin = barPadding / 2;

			{
				RelativeLayout summaryLayout = new RelativeLayout(this.activity);
				summaryLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				creditLabel = createRuleTextView(RelativeLayout.ALIGN_PARENT_LEFT);
				creditLabel.setTextColor(0xff4c4c4c);
				summaryLayout.addView(creditLabel);

				detailButton = createRuleTextView(RelativeLayout.ALIGN_PARENT_RIGHT);
				detailButton.setPadding(Utils.dip2px(this.activity, 10), 0, 0, 0);
				detailButton.setTextColor(0xff5580c8);
				detailButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				// Forwards to onRecordClickListener; showDefaultInfo hides this link after a
				// successful load.
				detailButton.setOnClickListener(new DetailClickListener(this));
				detailButton.setText("详情");
				summaryLayout.addView(detailButton);
				sectionLayout.addView(summaryLayout);
			}

			// hintView gets no text here, and showDefaultInfo hides the whole row.
			methodRow = new LinearLayout(this.activity);
			methodRow.setLayoutParams(actionParams);
			hintView = createInfoText();
			hintView.setTextColor(0xff4c4c4c);
			methodRow.addView(hintView);
			sectionLayout.addView(methodRow);

			repayRow = new LinearLayout(this.activity);
			repayRow.setOrientation(LinearLayout.HORIZONTAL);
			repayRow.setLayoutParams(actionParams);

			usageLabel = createInfoText();
			repayRow.addView(usageLabel);

			usageText = createInfoText();
			repayRow.addView(usageText);

			sectionLayout.addView(repayRow);

			LinearLayout repayLayout = new LinearLayout(this.activity);
			repayLayout.setOrientation(LinearLayout.HORIZONTAL);
			repayLayout.setLayoutParams(actionParams);

			repayLabel = createInfoText();
			repayLayout.addView(repayLabel);

			repayText = createInfoText();
			repayLayout.addView(repayText);

			sectionLayout.addView(repayLayout);

			infoLayout.addView(sectionLayout);
		}

		loadFailed = false;
		loadingView = new LinearLayout(this.activity);
		loadingView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		loadingView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 35));
		loadingParams.gravity = Gravity.CENTER;
		loadingText = new TextView(mContext);
		loadingText.setLayoutParams(loadingParams);
		loadingText.setGravity(Gravity.CENTER);
		loadingText.setText(OutRes.getString(OutRes.string.loading_tip));
		loadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(mContext, 14));
		loadingText.setTextColor(0xff4b4b47);
		// A tap retries only after a failure; see RefreshClickListener.
		loadingText.setOnClickListener(new RefreshClickListener(this));
		loadingView.addView(loadingText);
		// Added after the account row; showContent later takes it out again.
		contentLayout.addView(loadingView);

		// Starts the request last, once every field the callback touches exists.
		loadUserInfo();
	}

	/**
	 * Private, so the page can only be built through the constructor that takes an intent.
	 */
	private MyRightContentView(Context context) {
		super(context);
		this.loadFailed = false;
	}

	/**
	 * Text view for a RelativeLayout row, pinned by the single given rule such as
	 * ALIGN_PARENT_LEFT; the caller sets its color and text.
	 */
	private TextView createRuleTextView(int rule) {
		TextView textView = new TextView(this.activity);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Utils.parseSize(this.activity, 14.7f));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(rule);
		textView.setLayoutParams(params);
		return textView;
	}

	/**
	 * The 500 ms wait gives the bar time to be measured; before layout its width is 0 and the
	 * margin would stay 0.
	 */
	private void scrollDelayed(View view) {
		view.postDelayed(new ScrollToViewTask(this, view), 500L);
	}

	/**
	 * Precondition: scrollView has no parent yet; a second call makes addView throw, because a
	 * view can have only one parent.
	 */
	final void showContent() {
		contentLayout.removeView(loadingView);
		contentLayout.addView(scrollView);
	}

	/**
	 * Reads the user id and access token from the intent on every call, so a retry sends the same
	 * values in that order; UserInfoCallback receives the result.
	 */
	final void loadUserInfo() {
		String[] credentials = new String[] {
			intent.getStringExtra("qihoo_user_id"),
			intent.getStringExtra("access_token")
		};
		new CreditBalanceTask(mContext, new UserInfoCallback(this))
		.execute(credentials);
	}

	/**
	 * Wrap-content text view for LinearLayout rows, with the page's shared color and size.
	 */
	private TextView createInfoText() {
		TextView textView = new TextView(this.activity);
		textView.setTextColor(0xff4c4c4c);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Utils.parseSize(this.activity, 14.7f));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(params);
		return textView;
	}

	/** 加载失败时提示点击刷新 **/
	static void showLoadFailed(MyRightContentView view) {
		// Set before the message appears, so the next tap on it is accepted by
		// RefreshClickListener.
		view.loadFailed = true;
		// Replaces the loading text with a fixed message; the scroll view stays hidden.
		view.loadingText.setText("\u83b7\u53d6\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u70b9\u51fb\u5237\u65b0");
	}

	/** 填入默认额度信息并显示内容 **/
	static void showDefaultInfo(MyRightContentView view) {
		// Fixed texts only, with no server data; the callback may overwrite the amount afterwards.
		view.privilegeLabel.setText("Acme\u7528\u6237\u7279\u6743\uff1a");
		view.privilegeHint.setText("\u5148\u73a9\u540e\u4ed8\uff0c\u5148\u6d88\u8d39\u540e\u4ed8\u6b3e\uff0c\u4e0d\u6263\u8bdd\u8d39");
		view.amountText.setText("30\u5143");
		view.creditLabel.setText("\u53ef\u900f\u652f\u989d\u5ea6\uff1a30\u5143");
		// Hiding the link and the method row lets the rows below move up.
		view.detailButton.setVisibility(View.GONE);
		view.methodRow.setVisibility(View.GONE);
		view.usageLabel.setText("\u4f7f\u7528\u65b9\u6cd5\uff1a");
		view.usageText.setText("\u624b\u673a\u53f7+\u6821\u9a8c\u7801\u5b8c\u6210\u652f\u4ed8");
		view.repayLabel.setText("\u8fd8\u6b3e\u65b9\u5f0f\uff1a");
		view.repayText.setText("\u4e03\u65e5\u5185\u5230 www.mo9.com \u8fd8\u6b3e");
		view.maxAmountText.setText("2000\u5143");
		// Only posts the marker moves; they run after showContent below has attached the bar, and
		// read whatever amount text is set by then.
		view.scrollToIcons();
		view.showContent();
	}

	/**
	 * Moves both the marker and the amount text, each through its own delayed task; does nothing
	 * if either view is missing.
	 */
	public final void scrollToIcons() {
		if ((iconView != null) && (amountText != null)) {
			scrollDelayed(iconView);
			scrollDelayed(amountText);
		}

	}

	public void setOnRecordClickListener(
			OnRecordClickListener recordClickListener) {
		onRecordClickListener = recordClickListener;
	}

	/** The row with the account name of the user. */
	static final class AccountNameView extends LinearLayout {
		/**
		 * Reads the name from the activity's own intent, not the one passed to the page; a missing
		 * name shows as empty after the fixed prefix.
		 */
		AccountNameView(Activity activity) {
			super(activity);
			setGravity(Gravity.CENTER_VERTICAL);
			TextView name = new TextView(activity);
			String user = activity.getIntent().getStringExtra("app_user_name");
			name.setText("\u5f53\u524d\u8d26\u53f7\uff1a" + (user == null ? "" : user));
			name.setTextColor(0xff4c4c4c);
			addView(name);
		}
	}

	public interface OnRecordClickListener {
		void onRecordClick();
	}

	/**
	 * Detail-link handler that hands the tap to the page's optional record listener.
	 */
	static final class DetailClickListener implements View.OnClickListener {
		private final MyRightContentView view;

		DetailClickListener(MyRightContentView view) {
			this.view = view;
		}

		@Override public void onClick(View v) {
			if (view.onRecordClickListener != null) {
				view.onRecordClickListener.onRecordClick();
			}
		}
	}

	static final class RefreshClickListener implements View.OnClickListener {
		private final MyRightContentView view;

		RefreshClickListener(MyRightContentView view) {
			this.view = view;
		}

		@Override public void onClick(View v) {
			// Ignores taps while a load is running or after success, so each failure allows only
			// one retry request.
			if (view.loadFailed) {
				view.loadFailed = false;
				// Restores the loading text before the new request, so the user sees that a retry
				// has started.
				view.loadingText.setText(OutRes.getString(OutRes.string.loading_tip));
				view.loadUserInfo();
			}
		}
	}

	/** Moves the marker (or the amount text) along the credit bar, by used amount over the maximum. */
	static final class ScrollToViewTask implements Runnable {
		private final MyRightContentView view;
		private final View target;

		ScrollToViewTask(MyRightContentView view, View target) {
			this.view = view;
			this.target = target;
		}

		@Override public void run() {
			// Parses both texts after removing the same escaped character that the callback
			// appends to the amount.
			long max = Utils.toLong(view.maxAmountText.getText().toString().replace("\u5143", ""));
			long used = Utils.toLong(view.amountText.getText().toString().replace("\u5143", ""));
			// The cast works for both targets, because LinearLayout and RelativeLayout params both
			// extend MarginLayoutParams.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
			// Example: a 600 px bar with max 2000 and amount 30 gives 600*30/2000 = 9 px; an
			// amount of 3000 is capped at 2000 and gives 600 px. The product is computed as a
			// long, and a max of zero or below gives 0 instead of a division by zero.
			params.leftMargin = max <= 0 ? 0 : (int) (view.balanceBar.getWidth() * Math.min(used, max) / max);
			target.setLayoutParams(params);
		}
	}

	static final class UserInfoCallback implements TaskCallback {
		private final MyRightContentView view;

		UserInfoCallback(MyRightContentView view) {
			this.view = view;
		}

		@Override public void onResult(JSONObject data) {
			// Null from the task means failure; the page keeps the loading row and shows a
			// tap-to-retry message.
			if (data == null) {
				showLoadFailed(view);
			} else {
				// Runs before the balance is written, which still works because the marker tasks
				// read the texts 500 ms later.
				showDefaultInfo(view);
				// the user's credit line (fen), as the pay header shows it, replaces the default amount
				if (data.has("balance")) {
					// PayUtils.toYuan converts the long; a value that is present but not numeric
					// becomes optLong's default of 0.
					String amount = PayUtils.toYuan(data.optLong("balance")) + "\u5143";
					view.amountText.setText(amount);
					view.creditLabel.setText("\u53ef\u900f\u652f\u989d\u5ea6\uff1a" + amount);
				}
			}
		}
	}
}
