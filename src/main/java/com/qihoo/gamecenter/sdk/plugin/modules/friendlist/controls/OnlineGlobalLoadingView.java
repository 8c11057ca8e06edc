/*
 * A frame that switches between a loading state and a network-error state with a retry view. Its
 * children are supplied from outside, and bindViews finds them by fixed IDs. bindViews must run
 * after those children are in the hierarchy, or the fields stay null and the null checks make the
 * show methods skip them. showLoading shows the progress view with the stored tip and hides retry.
 * showNetworkError hides progress, fills in the error image and text, shows retry and attaches the
 * retry click listener, while hide hides the whole frame.
 */
package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;

public class OnlineGlobalLoadingView extends FrameLayout {

	private GlobalLoadingProgressView loadingView = null;
	private View retryView = null;
	private ImageView errorImage = null;
	private TextView errorText = null;
	/**
	 * Package-visible so code built with this view, such as the retry click listener, can reach
	 * the registered callback.
	 */
	OnRetryListener retryCallback = null;
	private String loadingTip = null;
	public Context context = null;
	/**
	 * Built at field initialisation with this view, and attached to the retry view only when the
	 * error state is shown.
	 */
	private View.OnClickListener retryClickListener = new RetryClickListener(this);

	public OnlineGlobalLoadingView(Context context) {
		this(context, null);
	}
	
	public OnlineGlobalLoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OnlineGlobalLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public final void bindViews() {
		// The cast requires the child with this ID to be a GlobalLoadingProgressView; anything
		// else throws ClassCastException.
		this.loadingView = (GlobalLoadingProgressView) findViewById(20000024);
		this.retryView = findViewById(20000025);
		// Rebinding also resets the tip to the default text, replacing any tip set earlier.
		this.loadingTip = "正在努力加载中……";
		this.errorImage = ((ImageView) findViewById(20000026));
		this.errorText = ((TextView) findViewById(20000027));
	}

	public final void showLoading() {
		setVisibility(View.VISIBLE);
		if (this.loadingView != null) {
			this.loadingView.setVisibility(View.VISIBLE);
			this.loadingView.show(this.loadingTip);
		}
		if (this.retryView != null) {
			this.retryView.setVisibility(View.GONE);
		}
	}
	
	public final void showNetworkError() {
		setVisibility(View.VISIBLE);
		if (this.loadingView != null) {
			this.loadingView.setVisibility(View.GONE);
			this.loadingView.hide();
		}
		if (this.retryView != null) {
			// This branch assumes the error image and text were found whenever the retry view was,
			// since they are used without their own null checks.
			ResourceLoader.getInstance(context).loadImage(this.errorImage,
					"qihoo_no_net.png", "default");
			this.errorText.setText("网络不给力，请稍后再试！");
			this.retryView.setVisibility(View.VISIBLE);
			this.retryView.setOnClickListener(retryClickListener);
		}
	}
	
	public final void hide() {
		setVisibility(View.GONE);
		if (this.loadingView != null) {
			this.loadingView.hide();
		}
	}

	public void setLoadingTip(String tip) {
		if (this.loadingTip != null) {
			this.loadingTip = tip;
		}
	}

	/**
	 * This overload takes an OnRetryListener rather than a View.OnClickListener and only stores it
	 * for the retry path.
	 */
	public void setOnClickListener(OnRetryListener listener) {
		this.retryCallback = listener;
	}
	
}
