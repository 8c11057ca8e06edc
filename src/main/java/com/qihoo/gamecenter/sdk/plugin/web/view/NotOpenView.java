/*
 * Builds, entirely in code, a white scrollable page shown when a web page fails to open. It has an
 * illustration, an error message, a divider, a restart hint with a refresh link, and two icon
 * switches for Wi-Fi and mobile data. Clicking refresh forwards to the RefreshWebviewListener
 * given through setOnRefreshWebview. Clicking a switch asks NetworkUtils to turn that network on
 * or off and then flips a local flag and its icon. updateNetworkState sets both flags and icons
 * again from the real system state; the constructor calls it once at the end.
 */
package com.qihoo.gamecenter.sdk.plugin.web.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.ResourceText;
import com.qihoo.gamecenter.sdk.plugin.StringKeys;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

/**
 * 页面打开失败
 */
public class NotOpenView extends LinearLayout {

	private TextView refreshView = null;
	TextView wifiSwitchView = null;
	TextView mobileSwitchView = null;

	/**
	 * Local view of each switch. A click assumes the request succeeded; only updateNetworkState
	 * reads the real state back.
	 */
	boolean wifiOpen = false;
	boolean mobileOpen = false;

	Context context = null;

	RefreshWebviewListener refreshWebviewListener = null;

	ResourceLoader imageManager;

	/**
	 * These listeners are created during field initialisation with this passed in. The argument is
	 * not stored: each listener reaches the outer view's fields through the inner-class reference.
	 */
	private RefreshClickListener refreshClickListener = new RefreshClickListener(this);
	private WifiClickListener wifiClickListener = new WifiClickListener(this);
	private MobileClickListener mobileClickListener = new MobileClickListener(this);

	/**
	 * 刷新按钮点击
	 */
	private class RefreshClickListener implements OnClickListener {
		private RefreshClickListener(NotOpenView notOpenView) {
		}

		/**
		 * Does nothing when no listener has been set.
		 */
		public void onClick(View v) {
			if (refreshWebviewListener != null) {
				refreshWebviewListener.refreshWebview();
			}
		}
	}

	/**
	 * wifi网络管理,开启或关闭
	 */
	private class WifiClickListener implements OnClickListener {
		private WifiClickListener(NotOpenView notOpenView) {
		}

		/**
		 * Example: with wifiOpen true, a click calls closeWifi, and toggleWifiState then sets the
		 * flag to false and shows the closed icon, whether or not Wi-Fi actually turned off.
		 */
		public void onClick(View v) {
			if (wifiOpen) {
				com.qihoo.gamecenter.sdk.plugin.utils.NetworkUtils.closeWifi(context);
			} else {
				com.qihoo.gamecenter.sdk.plugin.utils.NetworkUtils.openWifi(context);
			}
			toggleWifiState();
		}

	}

	/**
	 * 3G网络管理,开启或关闭
	 */
	private class MobileClickListener implements OnClickListener {
		private MobileClickListener(NotOpenView notOpenView) {
		}

		/**
		 * Same pattern as the Wi-Fi switch: the request goes out first, then the flag and icon
		 * flip without checking the result.
		 */
		public void onClick(View v) {
			if (mobileOpen) {
				com.qihoo.gamecenter.sdk.plugin.utils.NetworkUtils.closeMobileNetwork(context);
			} else {
				com.qihoo.gamecenter.sdk.plugin.utils.NetworkUtils.openMobileNetwork(context);
			}
			toggleMobileState();
		}

	}

	public NotOpenView(Context context) {
		super(context);
		this.context = context;
		imageManager = ResourceLoader.getInstance(this.context);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOrientation(LinearLayout.VERTICAL);

		ScrollView scrollView = new ScrollView(this.context);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scrollView.setBackgroundColor(Color.WHITE);
		scrollView.setClickable(true);
		// Stretches the inner layout to the full viewport height even when the content is shorter
		// than the screen.
		scrollView.setFillViewport(true);// 设置能够填充部分
		addView(scrollView);

		LinearLayout linearLayout = new LinearLayout(this.context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(linearLayout);

		// anzaiImage
		LinearLayout.LayoutParams linearLayoutParamsImage = new LinearLayout.LayoutParams(ScreenUtils.dipToPx(this.context, 158),
				ScreenUtils.dipToPx(this.context, 85));
		// In the vertical parent, CENTER centres the fixed 158x85 dp image horizontally.
		linearLayoutParamsImage.gravity = Gravity.CENTER;
		linearLayoutParamsImage.topMargin = ScreenUtils.dipToPx(this.context, 20);
		linearLayoutParamsImage.bottomMargin = ScreenUtils.dipToPx(this.context, 30);

		ImageView anzaiImage = new ImageView(this.context);
		anzaiImage.setLayoutParams(linearLayoutParamsImage);
		imageManager.applyDrawable(anzaiImage, "can_not_open_page_anzai.png", null);
		linearLayout.addView(anzaiImage);

		TextView imageTipTextView = new TextView(this.context);
		imageTipTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		imageTipTextView.setGravity(Gravity.CENTER);
		imageTipTextView.setText(ResourceText.getString(StringKeys.web_page_error));
		imageTipTextView.setTextColor(0xff5d5d5d);
		imageTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		linearLayout.addView(imageTipTextView);

		// line
		LinearLayout.LayoutParams linearLayoutParamsLine = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayoutParamsLine.bottomMargin = ScreenUtils.dipToPx(this.context, 25);
		linearLayoutParamsLine.topMargin = ScreenUtils.dipToPx(this.context, 25);
		linearLayoutParamsLine.rightMargin = ScreenUtils.dipToPx(this.context, 0);
		linearLayoutParamsLine.leftMargin = ScreenUtils.dipToPx(this.context, 0);
		ImageView lineImage = new ImageView(this.context);
		lineImage.setLayoutParams(linearLayoutParamsLine);
		// FIT_XY stretches the divider image across the full width instead of keeping its own
		// proportions.
		lineImage.setScaleType(ScaleType.FIT_XY);
		imageManager.applyDrawable(lineImage, "can_not_open_page_line.png", null);
		linearLayout.addView(lineImage);

		// "刷新text"
		LinearLayout linearLayoutRefresh = new LinearLayout(this.context);
		linearLayoutRefresh.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		linearLayoutRefresh.setGravity(Gravity.CENTER);
		linearLayout.addView(linearLayoutRefresh);

		// 重启/刷新 tip
		TextView reStartAndRefreshTextView = new TextView(this.context);
		reStartAndRefreshTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		reStartAndRefreshTextView.setText(ResourceText.getString(StringKeys.restart_then_refresh));
		reStartAndRefreshTextView.setTextColor(0xffb1b1b1);
		reStartAndRefreshTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		linearLayoutRefresh.addView(reStartAndRefreshTextView);

		refreshView = new TextView(this.context);
		refreshView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		refreshView.setGravity(Gravity.CENTER_VERTICAL);
		refreshView.setText(ResourceText.getString(StringKeys.refresh));
		refreshView.setTextColor(0xff8cda22);
		refreshView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		refreshView.setOnClickListener(refreshClickListener);
		imageManager.applyCompoundDrawables(refreshView, "can_not_open_page_refresh.png", null, null,
				null);
		linearLayoutRefresh.addView(refreshView);

		LinearLayout.LayoutParams linearLayoutParamsSwitch = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayoutParamsSwitch.topMargin = ScreenUtils.dipToPx(this.context, 20);

		LinearLayout linearLayoutSwitch = new LinearLayout(this.context);
		linearLayoutSwitch.setLayoutParams(linearLayoutParamsSwitch);
		linearLayoutSwitch.setGravity(Gravity.CENTER);
		linearLayout.addView(linearLayoutSwitch);

		LinearLayout linearLayoutSwitchWifi = new LinearLayout(this.context);
		linearLayoutSwitchWifi.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		linearLayoutSwitchWifi.setOrientation(LinearLayout.VERTICAL);
		linearLayoutSwitch.addView(linearLayoutSwitchWifi);

		LinearLayout.LayoutParams layoutParamsWifi = new LinearLayout.LayoutParams(
				ScreenUtils.dipToPx(this.context, 86), ScreenUtils
						.dipToPx(this.context, 76));
		// The same 5 dp margin goes on every side of the switch icon.
		int padding = ScreenUtils.dipToPx(this.context, 5);
		layoutParamsWifi.setMargins(padding, padding, padding, padding);

		wifiSwitchView = new TextView(this.context);
		wifiSwitchView.setLayoutParams(layoutParamsWifi);
		wifiSwitchView.setGravity(Gravity.CENTER);
		wifiSwitchView.setOnClickListener(wifiClickListener);
		// This starting icon is temporary; updateNetworkState at the end of the constructor
		// replaces it with the real state.
		imageManager.applyDrawable(wifiSwitchView, "can_not_open_page_wifi_open.png",
				null);
		linearLayoutSwitchWifi.addView(wifiSwitchView);

		TextView textViewWifi = new TextView(this.context);
		textViewWifi.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		textViewWifi.setGravity(Gravity.CENTER);
		// The 22 dp left padding shifts the label text within its own width.
		textViewWifi.setPadding(ScreenUtils.dipToPx(this.context, 22), 0, 0, 0);
		textViewWifi.setText("WIFI");
		textViewWifi.setTextColor(0xff5d5d5d);
		textViewWifi.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		linearLayoutSwitchWifi.addView(textViewWifi);

		LinearLayout linearLayoutSwitch3G = new LinearLayout(this.context);
		linearLayoutSwitch3G.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		linearLayoutSwitch3G.setOrientation(LinearLayout.VERTICAL);
		linearLayoutSwitch.addView(linearLayoutSwitch3G);

		LinearLayout.LayoutParams layoutParams3G = new LinearLayout.LayoutParams(
				ScreenUtils.dipToPx(this.context, 86), ScreenUtils.dipToPx(this.context, 76));
		int padding3G = ScreenUtils.dipToPx(this.context, 5);
		layoutParams3G.setMargins(padding3G, padding3G, padding3G, padding3G);
		mobileSwitchView = new TextView(this.context);
		mobileSwitchView.setLayoutParams(layoutParamsWifi);
		mobileSwitchView.setOnClickListener(mobileClickListener);
		imageManager.applyDrawable(mobileSwitchView, "can_not_open_page_3g_close.png",
				null);
		linearLayoutSwitch3G.addView(mobileSwitchView);

		TextView textView3G = new TextView(this.context);
		textView3G.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		textView3G.setGravity(Gravity.CENTER);
		textView3G.setPadding(ScreenUtils.dipToPx(this.context, 22), 0, 0, 0);
		textView3G.setText("2G/3G");
		textView3G.setTextColor(0xff5d5d5d);
		textView3G.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		linearLayoutSwitch3G.addView(textView3G);

		// Must run after both switch views exist, because it applies drawables to them and sets
		// the two flags.
		updateNetworkState();
	}

	// 切换wifi开关状态及图标
	private void toggleWifiState() {
		wifiOpen = !wifiOpen;
		if (wifiOpen) {
			imageManager.applyDrawable(wifiSwitchView, "can_not_open_page_wifi_open.png", null);
		} else {
			imageManager.applyDrawable(wifiSwitchView, "can_not_open_page_wifi_close.png", null);
		}
	}

	// 切换2G/3G开关状态及图标
	private void toggleMobileState() {
		// Same flip-then-draw order as the Wi-Fi switch.
		mobileOpen = !mobileOpen;
		if (mobileOpen) {
			imageManager.applyDrawable(mobileSwitchView, "can_not_open_page_3g_open.png", null);
		} else {
			imageManager.applyDrawable(mobileSwitchView, "can_not_open_page_3g_close.png", null);
		}
	}

	// 按当前网络状态刷新开关图标
	public final void updateNetworkState() {
		if (com.qihoo.gamecenter.sdk.plugin.utils.NetworkUtils.isWifiEnabled(context)) {
			imageManager.applyDrawable(wifiSwitchView, "can_not_open_page_wifi_open.png", null);
			wifiOpen = true;
		} else {
			imageManager.applyDrawable(wifiSwitchView, "can_not_open_page_wifi_close.png",
					null);
			wifiOpen = false;
		}

		if (com.qihoo.gamecenter.sdk.plugin.utils.NetworkUtils.isMobileNetworkEnabled(context)) {
			imageManager.applyDrawable(mobileSwitchView, "can_not_open_page_3g_open.png", null);
			mobileOpen = true;
		} else {
			imageManager.applyDrawable(mobileSwitchView, "can_not_open_page_3g_close.png", null);
			mobileOpen = false;
		}
	}

	/**
	 * Passing null is allowed; refresh clicks then do nothing.
	 */
	public void setOnRefreshWebview(RefreshWebviewListener refreshWebviewListener) {
		this.refreshWebviewListener = refreshWebviewListener;
	}
}
