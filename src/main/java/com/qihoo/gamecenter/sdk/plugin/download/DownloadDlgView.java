package com.qihoo.gamecenter.sdk.plugin.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.paysdk.plugin.login.view.ManualLoginProgress;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.ChannelUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadDlgView extends RelativeLayout {

	Activity activity;
	Intent intent;
	private RelativeLayout outerLayout;
	Button confirmButton;
	private TextView networkModeView;
	private RelativeLayout cardLayout;
	private final String downloadingTitle = "正在下载玩友";
	private String downloadingText = null;
	private String downloadedText = null;
	private String networkModeText = null;
	private String cancelText = null;
	private ManualLoginProgress loginProgress;
	private String skinName;
	private ResourceLoader themeManager;

	TextView sizeText;
	ProgressBar progressBar;
	boolean cancelled = false;
	int totalSize = 0;
	int downloadedSize = 0;
	private boolean onMobileNetwork = false;

	public DownloadDlgView(Activity paramActivity, Intent paramIntent) {
		super(paramActivity);
		this.activity = paramActivity;
		this.intent = paramIntent;
		this.skinName = ChannelUtils.getSkinName(paramIntent);

		downloadingText = "正在下载玩友";
		downloadedText = "已下载";
		networkModeText = "WIFI模式";
		cancelText = "取消";

		int networkstat = ScreenUtils.getNetworkType(activity);
		if (networkstat >= 2) {
			onMobileNetwork = true;
		}

		themeManager = ResourceLoader.getInstance(activity);

		if (WanyouDownloadUtil.isDownloaded(mContext)) {
			installApk();
			finishWithResult("true");
		} else {
			setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
			setGravity(Gravity.CENTER);

			outerLayout = new RelativeLayout(activity);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			outerLayout.setLayoutParams(layoutParams);
			outerLayout.setGravity(Gravity.CENTER);

			cardLayout = new RelativeLayout(activity);

			cardLayout.setLayoutParams(new LayoutParams(ScreenUtils.dip2px(activity, 320.0F), ScreenUtils.dip2px(activity, 178.0F)));

			cardLayout.setBackgroundDrawable(themeManager.getDrawable("login_bg.9.png", skinName));

			cardLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			TextView title = new TextView(paramActivity);
			title.setId(1);
			LayoutParams localLayoutParams2 = new LayoutParams(LayoutParams.FILL_PARENT, ScreenUtils.dip2px(paramActivity, 42.0F));
			localLayoutParams2.leftMargin = ScreenUtils.dip2px(paramActivity, 14.0F);
			title.setLayoutParams(localLayoutParams2);
			title.setTextColor(Color.parseColor("#ff7f16"));
			title.setTextSize(1, 20.0F);
			title.setGravity(16);
			title.setText(downloadingText);
			cardLayout.addView(title);

			RelativeLayout.LayoutParams daparams2 = new LayoutParams(LayoutParams.FILL_PARENT, ScreenUtils.dip2px(paramActivity, 4.0F));
			daparams2.addRule(3, 1);
			daparams2.leftMargin = ScreenUtils.dip2px(paramActivity, 6.0F);
			daparams2.rightMargin = ScreenUtils.dip2px(paramActivity, 6.0F);
			ImageView dashView = new ImageView(paramActivity);
			dashView.setId(2);
			dashView.setLayoutParams(daparams2);
			dashView.setBackgroundColor(Color.parseColor("#ffb273"));
			cardLayout.addView(dashView);

			TextView localTextView1 = sizeText = new TextView(paramActivity);
			localTextView1.setId(3);
			RelativeLayout.LayoutParams localLayoutParams5 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			localLayoutParams5.addRule(3, 2);
			localLayoutParams5.topMargin = ScreenUtils.dip2px(paramActivity, 22.0F);
			localLayoutParams5.leftMargin = ScreenUtils.dip2px(paramActivity, 18.0F);
			localLayoutParams5.rightMargin = ScreenUtils.dip2px(paramActivity, 14.0F);
			localTextView1.setIncludeFontPadding(false);
			localTextView1.setLayoutParams(localLayoutParams5);
			localTextView1.setTextColor(Color.parseColor("#5e5e5e"));
			localTextView1.setTextSize(1, 14.0F);
			localTextView1.setText(downloadedText);
			cardLayout.addView(localTextView1);

			TextView localTextView2 = this.networkModeView = new TextView(paramActivity);
			localTextView2.setId(3);
			RelativeLayout.LayoutParams localLayoutParams6 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			localLayoutParams6.addRule(3, 2);
			localLayoutParams6.topMargin = ScreenUtils.dip2px(paramActivity, 22.0F);
			localLayoutParams6.leftMargin = ScreenUtils.dip2px(paramActivity, 207.0F);
			localLayoutParams6.rightMargin = ScreenUtils.dip2px(paramActivity, 14.0F);
			localTextView2.setIncludeFontPadding(false);
			localTextView2.setLayoutParams(localLayoutParams6);
			localTextView2.setTextSize(1, 14.0F);
			updateNetworkHint();
			cardLayout.addView(localTextView2);

			progressBar = new ProgressBar(paramActivity, null,
					android.R.attr.progressBarStyleHorizontal);
			setColours(progressBar, -1249556, -1249556, -9381327, -9381327,
					-65536, -65536);

			progressBar.setId(5);
			RelativeLayout.LayoutParams localLayoutParams7 = new LayoutParams(ScreenUtils.dip2px(paramActivity, 262.0F), ScreenUtils.dip2px(paramActivity, 8.0F));
			localLayoutParams7.leftMargin = ScreenUtils.dip2px(paramActivity, 18.0F);
			localLayoutParams7.topMargin = ScreenUtils.dip2px(paramActivity, 95.0F);
			progressBar.setLayoutParams(localLayoutParams7);
			cardLayout.addView(progressBar);

			LinearLayout localLinearLayout = new LinearLayout(paramActivity);
			RelativeLayout.LayoutParams localLayoutParams8 = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);

			localLayoutParams8.addRule(3, 3);
			localLayoutParams8.topMargin = ScreenUtils.dip2px(paramActivity, 34.0F);
			localLinearLayout.setLayoutParams(localLayoutParams8);
			localLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			LinearLayout.LayoutParams localLayoutParams9 = new LinearLayout.LayoutParams(ScreenUtils.dip2px(paramActivity, 268.0F), ScreenUtils.dip2px(paramActivity, 34.0F));
			localLayoutParams9.bottomMargin = ScreenUtils.dip2px(paramActivity,18.0F);
			Button localButton = confirmButton = new Button(paramActivity);
			localButton.setId(4);
			localButton.setLayoutParams(localLayoutParams9);
			localButton.setPadding(0, ScreenUtils.dip2px(activity, 16.0F), 0, ScreenUtils.dip2px(activity, 16.0F));
			localButton.setTextSize(1, 14.0F);
			localButton.setGravity(Gravity.CENTER);
			localButton.setText(cancelText);
			if (ScreenUtils.isMDpi(activity))
				themeManager.setSelectorBackground(localButton, "Mdpi/known_btn_normal.9.png",
						"Mdpi/known_btn_press.9.png",
						"Mdpi/known_btn_press.9.png", skinName);
			else {
				themeManager.setSelectorBackground(localButton, "known_btn_normal.9.png",
						"known_btn_press.9.png", "known_btn_press.9.png",
						skinName);
			}
			localLinearLayout.addView(localButton);
			cardLayout.addView(localLinearLayout);
			outerLayout.addView(cardLayout);
			loginProgress = new ManualLoginProgress(activity, skinName);
			loginProgress.startProgress();
			outerLayout.addView(loginProgress);
			addView(outerLayout);
			localButton.setOnClickListener(clickListener);
			startDownload();
		}
	}

	private View.OnClickListener clickListener = new ButtonClickListener();

	private static final int DOWNLOAD_CANCEL = 4;
	private static final int DOWNLOAD_ERROR = 3;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_PROGRESS = 1;
	@SuppressLint("HandlerLeak")
	private Handler handler = new ProgressHandler();

	void finishWithResult(String result) {
		((ActivityInitInterface) activity).execCallback(result);
		File file = new File(WanyouDownloadUtil.getDownloadFilePath(mContext));

		if (!"true".equals(result)) {
			file.delete();
		}
		activity.finish();
	}

	class ProgressHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DownloadDlgView.DOWNLOAD_CANCEL:
				finishWithResult("false");
				break;
			case DownloadDlgView.DOWNLOAD_ERROR:
				downloadedSize = 0;
				totalSize = 0;
				showRetryDialog();
				break;
			case DownloadDlgView.DOWNLOAD_FINISH:
				cardLayout.setVisibility(View.VISIBLE);
				loginProgress.setVisibility(View.GONE);
				installApk();
				break;
			case DownloadDlgView.DOWNLOAD_PROGRESS:
				loginProgress.setVisibility(View.GONE);
				cardLayout.setVisibility(View.VISIBLE);

				confirmButton.setText(cancelText);
				String totalSizeStr;
				if (totalSize >= 1048576) {
					float f = totalSize / 1048576.0F;
					totalSizeStr = String.format("%.1f/%.1fM", new Object[] { Float.valueOf(downloadedSize / 1048576.0F), Float.valueOf(f) });
				} else if (totalSize >= 1024) {
					float f = totalSize / 1024.0F;
					totalSizeStr = String.format("%.1f/%.1fK", new Object[] { Float.valueOf(downloadedSize / 1024.0F), Float.valueOf(f) });
				} else {
					float f = totalSize;
					totalSizeStr = String.format("%.0f/%.0fB", new Object[] { Float.valueOf(downloadedSize), Float.valueOf(f) });
				}
				sizeText.setText(totalSizeStr);
				int i = (int) (100L * downloadedSize / totalSize);
				progressBar.setProgress(i);
				break;
			}
		}
	}

	private class ButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			case 4:
				cancelled = true;
				break;
			}
		}
	}

	private class DownloadThread extends Thread {
		@Override
		public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URLConnection conn = new URL(HttpServerAgentImpl.redirect("http://files.example/t/ceH2")).openConnection();
				conn.connect();
				is = conn.getInputStream();
				totalSize = conn.getContentLength();
				long freeSpace = WanyouDownloadUtil.getFreeSpace();
				if (totalSize > freeSpace) {
					ToastUtils.show(activity, ScreenUtils.getMainHandler(), "存储空间不足", 1,
							Gravity.BOTTOM);
					sendStatus(3);
				} else {
					if (totalSize > 0 && is != null) {
						sendStatus(0);
						fos = new FileOutputStream(WanyouDownloadUtil.getDownloadFilePath(mContext));
						byte[] buffer = new byte[1024];
						int k;
						while (!cancelled && (k = is.read(buffer)) != -1) {
							fos.write(buffer, 0, k);
							downloadedSize = k + downloadedSize;
							sendStatus(1);
						}
						if (!cancelled) {
							sendStatus(2);
						} else {
							sendStatus(4);
						}
						is.close();
						fos.close();
						return;
					}
					sendStatus(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendStatus(3);
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	private void sendStatus(int message) {
		Message msg = new Message();
		msg.what = message;
		this.handler.sendMessage(msg);
	}

	final void startDownload() {
		updateNetworkHint();
		DownloadThread localDownloadThread = new DownloadThread();
		localDownloadThread.start();
	}
	
	private void updateNetworkHint() {
		int networkstat = ScreenUtils.getNetworkType(activity);
		if (networkstat >= 2)
			onMobileNetwork = true;
		else {
			onMobileNetwork = false;
		}

		if (onMobileNetwork) {
			networkModeView.setTextColor(Color.parseColor("#ee1515"));
			networkModeText = "3G/2G模式";
		} else {
			networkModeView.setTextColor(Color.parseColor("#5e5e5e"));
			networkModeText = "WIFI模式";
		}
		networkModeView.setText(networkModeText);
	}

	private void showRetryDialog() {
		ScreenUtils.showConfirmDialog(mContext, intent, "下载失败",
				"下载失败，请检查您的网络连接或者稍后再试~",
				"再试一次", "下次吧", new RetryDialogListener(this));
	}
	
	final void installApk() {
		String localFileName = WanyouDownloadUtil.getDownloadFilePath(mContext);
		if (!WanyouDownloadUtil.isDownloaded(mContext)) {
			ToastUtils.show(activity, ScreenUtils.getMainHandler(), "安装失败", 1, Gravity.BOTTOM);
		}
		else
		{
			Intent localIntent = new Intent();
			localIntent.setAction("android.intent.action.VIEW");
			localIntent.addCategory("android.intent.category.DEFAULT");
			Uri localUri = Uri.fromFile(new File(localFileName));
			localIntent.setDataAndType(localUri, "application/vnd.android.package-archive");
			activity.startActivity(localIntent);
			finishWithResult("true");
		}
	}
	
	public void setColours(ProgressBar progressBar, int startColour1, int endColour1, int startColour2, int endColour2, int startColour3, int endColour3){
		GradientDrawable.Orientation go1 = GradientDrawable.Orientation.TOP_BOTTOM;
		GradientDrawable.Orientation go2 = GradientDrawable.Orientation.TOP_BOTTOM;
		GradientDrawable gd1 = new GradientDrawable(go1, new int[] { startColour1, endColour1 });
		gd1.setShape(GradientDrawable.RECTANGLE);
		gd1.setCornerRadius(5);
		ClipDrawable drawable1 = new ClipDrawable(gd1, Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
		drawable1.setLevel(10000);
		GradientDrawable gd2 = new GradientDrawable(go2, new int[] { startColour3, endColour3 });
		gd2.setShape(GradientDrawable.RECTANGLE);
		gd2.setCornerRadius(5);
		ClipDrawable drawable2 = new ClipDrawable(gd2, Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
		GradientDrawable gd3 = new GradientDrawable(go2, new int[] { startColour2, endColour2 });
		gd3.setShape(GradientDrawable.RECTANGLE);
		gd3.setCornerRadius(5);
		ClipDrawable drawable3 = new ClipDrawable(gd3, Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
		Drawable[] drawablearray = { drawable1, drawable2, drawable3 };
		LayerDrawable layerDrawable = new LayerDrawable(drawablearray);
		layerDrawable.setId(0, android.R.id.background);
		layerDrawable.setId(1, android.R.id.secondaryProgress);
		layerDrawable.setId(2, android.R.id.progress);
		Rect oldbounds = progressBar.getProgressDrawable().getBounds();
		progressBar.setProgressDrawable(layerDrawable);
		progressBar.getProgressDrawable().setBounds(oldbounds);
		progressBar.invalidate();
	}
}
