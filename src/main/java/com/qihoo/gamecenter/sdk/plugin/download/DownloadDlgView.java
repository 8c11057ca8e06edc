/*
 * Downloads one APK into the shared download path while a card shows a size readout, a
 * network-mode label, a progress bar and a cancel button, then hands the file to the system
 * package installer. If the file already exists, the constructor installs it at once and builds no
 * views. Otherwise DownloadThread streams the file and reports each step through sendStatus, which
 * posts numbered messages to ProgressHandler, so progress, finish, cancel and error handling run
 * on the thread that built the view. The worker and the handler share totalSize, downloadedSize
 * and cancelled. The cancel button only sets cancelled, and finishWithResult reports to the host
 * activity and then finishes it.
 */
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
import android.util.TypedValue;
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

	/**
	 * Host activity; finishWithResult casts it to ActivityInitInterface, so it must implement that
	 * interface.
	 */
	Activity activity;
	/**
	 * Launch intent, read for the skin name and passed on to the retry dialog.
	 */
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

	/**
	 * Rewritten by ProgressHandler on every progress message.
	 */
	TextView sizeText;
	ProgressBar progressBar;
	/**
	 * Set by the cancel button and polled by DownloadThread before each read; once it is true the
	 * read loop stops and the cancel status is posted.
	 */
	boolean cancelled = false;
	/**
	 * Content length reported by the connection, in bytes; it is -1 or 0 when unknown, which the
	 * thread treats as an error, and it is reset to 0 on error.
	 */
	int totalSize = 0;
	/**
	 * Running byte count that DownloadThread adds to after each write; it is reset to 0 on error
	 * so a later attempt counts from zero.
	 */
	int downloadedSize = 0;
	private boolean onMobileNetwork = false;

	public DownloadDlgView(Activity activity, Intent intent) {
		super(activity);
		this.activity = activity;
		this.intent = intent;
		this.skinName = ChannelUtils.getSkinName(intent);

		downloadingText = "正在下载玩友";
		downloadedText = "已下载";
		networkModeText = "WIFI模式";
		cancelText = "取消";

		// Network types of 2 or above count as mobile; updateNetworkHint repeats this check later
		// to colour the label.
		int networkstat = ScreenUtils.getNetworkType(activity);
		if (networkstat >= 2) {
			onMobileNetwork = true;
		}

		themeManager = ResourceLoader.getInstance(activity);

		// An existing file skips the whole dialog: installApk launches the installer and finishes
		// with "true", so no views or download thread are created.
		if (WanyouDownloadUtil.isDownloaded(mContext)) {
			installApk();
			finishWithResult("true");
		} else {
			setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
			setGravity(Gravity.CENTER);

			// The outer layout holds both the card and the spinner, so the handler can hide one
			// and show the other.
			outerLayout = new RelativeLayout(activity);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			outerLayout.setLayoutParams(layoutParams);
			outerLayout.setGravity(Gravity.CENTER);

			cardLayout = new RelativeLayout(activity);

			// Fixed 320 by 178 dp card; the child positions below depend on it, such as the 207 dp
			// left margin of the mode label and the 95 dp top margin of the progress bar.
			cardLayout.setLayoutParams(new LayoutParams(ScreenUtils.dip2px(activity, 320.0F), ScreenUtils.dip2px(activity, 178.0F)));

			cardLayout.setBackgroundDrawable(themeManager.getDrawable("login_bg.9.png", skinName));

			cardLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			TextView title = new TextView(activity);
			// Ids 1, 2 and 3 anchor the RelativeLayout BELOW rules: the divider sits under id 1,
			// the size and mode labels under id 2, and the button row under id 3.
			title.setId(1);
			LayoutParams titleParams = new LayoutParams(LayoutParams.FILL_PARENT, ScreenUtils.dip2px(activity, 42.0F));
			titleParams.leftMargin = ScreenUtils.dip2px(activity, 14.0F);
			title.setLayoutParams(titleParams);
			title.setTextColor(Color.parseColor("#ff7f16"));
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
			title.setGravity(Gravity.CENTER_VERTICAL);
			title.setText(downloadingText);
			cardLayout.addView(title);

			RelativeLayout.LayoutParams dashParams = new LayoutParams(LayoutParams.FILL_PARENT, ScreenUtils.dip2px(activity, 4.0F));
			dashParams.addRule(RelativeLayout.BELOW, 1);
			dashParams.leftMargin = ScreenUtils.dip2px(activity, 6.0F);
			dashParams.rightMargin = ScreenUtils.dip2px(activity, 6.0F);
			ImageView dashView = new ImageView(activity);
			dashView.setId(2);
			dashView.setLayoutParams(dashParams);
			dashView.setBackgroundColor(Color.parseColor("#ffb273"));
			cardLayout.addView(dashView);

			sizeText = new TextView(activity);
			sizeText.setId(3);
			RelativeLayout.LayoutParams sizeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			sizeParams.addRule(RelativeLayout.BELOW, 2);
			sizeParams.topMargin = ScreenUtils.dip2px(activity, 22.0F);
			sizeParams.leftMargin = ScreenUtils.dip2px(activity, 18.0F);
			sizeParams.rightMargin = ScreenUtils.dip2px(activity, 14.0F);
			sizeText.setIncludeFontPadding(false);
			sizeText.setLayoutParams(sizeParams);
			sizeText.setTextColor(Color.parseColor("#5e5e5e"));
			sizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
			sizeText.setText(downloadedText);
			cardLayout.addView(sizeText);

			networkModeView = new TextView(activity);
			// Shares the size text's row through the same BELOW rule and top margin, and is pushed
			// to the right by its 207 dp left margin.
			networkModeView.setId(3);
			RelativeLayout.LayoutParams modeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			modeParams.addRule(RelativeLayout.BELOW, 2);
			modeParams.topMargin = ScreenUtils.dip2px(activity, 22.0F);
			modeParams.leftMargin = ScreenUtils.dip2px(activity, 207.0F);
			modeParams.rightMargin = ScreenUtils.dip2px(activity, 14.0F);
			networkModeView.setIncludeFontPadding(false);
			networkModeView.setLayoutParams(modeParams);
			networkModeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
			// Must come after networkModeView is created, because updateNetworkHint writes to it.
			updateNetworkHint();
			cardLayout.addView(networkModeView);

			progressBar = new ProgressBar(activity, null,
					android.R.attr.progressBarStyleHorizontal);
			// The first colour pair paints the background track, the last pair the
			// secondary-progress layer and the middle pair the progress fill; see setColours.
			setColours(progressBar, -1249556, -1249556, -9381327, -9381327,
					-65536, -65536);

			progressBar.setId(5);
			RelativeLayout.LayoutParams progressParams = new LayoutParams(ScreenUtils.dip2px(activity, 262.0F), ScreenUtils.dip2px(activity, 8.0F));
			progressParams.leftMargin = ScreenUtils.dip2px(activity, 18.0F);
			// Placed by an absolute top margin inside the card rather than by a BELOW rule.
			progressParams.topMargin = ScreenUtils.dip2px(activity, 95.0F);
			progressBar.setLayoutParams(progressParams);
			cardLayout.addView(progressBar);

			LinearLayout buttonRow = new LinearLayout(activity);
			RelativeLayout.LayoutParams rowParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);

			rowParams.addRule(RelativeLayout.BELOW, 3);
			rowParams.topMargin = ScreenUtils.dip2px(activity, 34.0F);
			buttonRow.setLayoutParams(rowParams);
			buttonRow.setGravity(Gravity.CENTER_HORIZONTAL);

			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ScreenUtils.dip2px(activity, 268.0F), ScreenUtils.dip2px(activity, 34.0F));
			buttonParams.bottomMargin = ScreenUtils.dip2px(activity,18.0F);
			confirmButton = new Button(activity);
			confirmButton.setId(4);
			confirmButton.setLayoutParams(buttonParams);
			confirmButton.setPadding(0, ScreenUtils.dip2px(activity, 16.0F), 0, ScreenUtils.dip2px(activity, 16.0F));
			confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
			confirmButton.setGravity(Gravity.CENTER);
			confirmButton.setText(cancelText);
			// Medium-density screens take the button images from the Mdpi subfolder; other
			// densities use the top-level images.
			if (ScreenUtils.isMDpi(activity))
				themeManager.setSelectorBackground(confirmButton, "Mdpi/known_btn_normal.9.png",
						"Mdpi/known_btn_press.9.png",
						"Mdpi/known_btn_press.9.png", skinName);
			else {
				themeManager.setSelectorBackground(confirmButton, "known_btn_normal.9.png",
						"known_btn_press.9.png", "known_btn_press.9.png",
						skinName);
			}
			buttonRow.addView(confirmButton);
			cardLayout.addView(buttonRow);
			outerLayout.addView(cardLayout);
			// The spinner shows over the card until the first progress or finish message hides it.
			loginProgress = new ManualLoginProgress(activity, skinName);
			loginProgress.startProgress();
			outerLayout.addView(loginProgress);
			addView(outerLayout);
			confirmButton.setOnClickListener(clickListener);
			// Started last, so every view the handler updates already exists.
			startDownload();
		}
	}

	/**
	 * Field initializers run after super() but before the rest of the constructor body, so
	 * clickListener and handler are set when the constructor uses them even though they are
	 * declared below it.
	 */
	private View.OnClickListener clickListener = new ButtonClickListener();

	/**
	 * Status codes posted by DownloadThread through sendStatus and dispatched in ProgressHandler;
	 * the thread passes them as the literals 1 to 4.
	 */
	private static final int DOWNLOAD_CANCEL = 4;
	private static final int DOWNLOAD_ERROR = 3;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_PROGRESS = 1;
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * this view and runs handleMessage there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new ProgressHandler();

	/**
	 * Reports result through execCallback, deletes the download file unless result is "true" so a
	 * cancelled or partial file is not left behind, then finishes the activity.
	 */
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
			// The sizes are reset before the retry dialog opens, so a new attempt's progress text
			// starts from zero.
			case DownloadDlgView.DOWNLOAD_ERROR:
				downloadedSize = 0;
				totalSize = 0;
				showRetryDialog();
				break;
			// Shows the card, hides the spinner, then passes the finished file to the installer.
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
				// The unit follows the total: totalSize 3,145,728 with downloadedSize 1,572,864
				// gives "1.5/3.0M", and a total of 2,048 with 512 done gives "0.5/2.0K"; totals
				// below 1,024 are shown in raw bytes with no decimals.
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
				// Multiplying as long keeps 100 × downloadedSize from overflowing int for files
				// over about 21 MB; the first example above gives 50. totalSize is positive here
				// because the thread posts progress only after checking that it is above zero.
				int progress = (int) (100L * downloadedSize / totalSize);
				progressBar.setProgress(progress);
				break;
			}
		}
	}

	private class ButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Only id 4, the cancel button, reacts, and it finishes nothing itself: the dialog
			// closes when DownloadThread sees the flag and posts the cancel status.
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
				// The content length is read right after connecting and compared with free space
				// before any bytes are written.
				URLConnection conn = new URL(HttpServerAgentImpl.redirect("http://files.example/t/ceH2")).openConnection();
				conn.connect();
				is = conn.getInputStream();
				totalSize = conn.getContentLength();
				long freeSpace = WanyouDownloadUtil.getFreeSpace();
				// With too little room, a toast is shown and the error status is posted, which
				// leads to the retry dialog.
				if (totalSize > freeSpace) {
					ToastUtils.show(activity, ScreenUtils.getMainHandler(), "存储空间不足", 1,
							Gravity.BOTTOM);
					sendStatus(3);
				} else {
					// An unknown or zero content length, or a null stream, falls through to the
					// error status below.
					if (totalSize > 0 && is != null) {
						sendStatus(0);
						fos = new FileOutputStream(WanyouDownloadUtil.getDownloadFilePath(mContext));
						byte[] buffer = new byte[1024];
						int count;
						// cancelled is checked before every read, so a cancel takes effect after
						// at most one more 1 KB chunk; each chunk written posts a progress
						// message.
						while (!cancelled && (count = is.read(buffer)) != -1) {
							fos.write(buffer, 0, count);
							downloadedSize = count + downloadedSize;
							sendStatus(1);
						}
						// Reaching end of stream without a cancel counts as success; a cancel
						// posts status 4, whose handler deletes the partial file.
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
				// Errors while closing are swallowed; on the success path the streams have already
				// been closed once.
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

	/**
	 * Posts a bare message whose what is one of the DOWNLOAD_* codes; messages are handled in the
	 * order sent, so the final status arrives after the last progress update.
	 */
	private void sendStatus(int message) {
		Message msg = new Message();
		msg.what = message;
		this.handler.sendMessage(msg);
	}

	/**
	 * Refreshes the network label and starts a new DownloadThread; each call runs a separate
	 * thread that shares the same size fields and cancelled flag.
	 */
	final void startDownload() {
		updateNetworkHint();
		new DownloadThread().start();
	}
	
	/**
	 * Re-reads the network type on each call so the label matches the current connection: 2 or
	 * more gives the red mobile label, anything lower the grey WIFI label.
	 */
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

	/**
	 * Retry and dismiss handling are left to RetryDialogListener, which receives this view.
	 */
	private void showRetryDialog() {
		ScreenUtils.showConfirmDialog(mContext, intent, "下载失败",
				"下载失败，请检查您的网络连接或者稍后再试~",
				"再试一次", "下次吧", new RetryDialogListener(this));
	}
	
	/**
	 * Checks for the file again before launching; if it is missing, only a toast is shown and the
	 * activity stays open.
	 */
	final void installApk() {
		String filePath = WanyouDownloadUtil.getDownloadFilePath(mContext);
		if (!WanyouDownloadUtil.isDownloaded(mContext)) {
			ToastUtils.show(activity, ScreenUtils.getMainHandler(), "安装失败", 1, Gravity.BOTTOM);
		}
		else
		{
			// A VIEW intent with a file Uri and the APK MIME type hands the file to the system
			// package installer; finishing with "true" keeps the file on disk.
			Intent installIntent = new Intent();
			installIntent.setAction("android.intent.action.VIEW");
			installIntent.addCategory("android.intent.category.DEFAULT");
			Uri apkUri = Uri.fromFile(new File(filePath));
			installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			activity.startActivity(installIntent);
			finishWithResult("true");
		}
	}
	
	/**
	 * Replaces the bar's progress drawable with three layers, each a rounded top-to-bottom
	 * gradient clipped from the left; ProgressBar sets each layer's level by its id, so the
	 * visible width follows the progress value.
	 */
	public void setColours(ProgressBar progressBar, int startColour1, int endColour1, int startColour2, int endColour2, int startColour3, int endColour3){
		GradientDrawable.Orientation go1 = GradientDrawable.Orientation.TOP_BOTTOM;
		GradientDrawable.Orientation go2 = GradientDrawable.Orientation.TOP_BOTTOM;
		GradientDrawable gd1 = new GradientDrawable(go1, new int[] { startColour1, endColour1 });
		gd1.setShape(GradientDrawable.RECTANGLE);
		gd1.setCornerRadius(5);
		ClipDrawable drawable1 = new ClipDrawable(gd1, Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
		// 10000 is the ClipDrawable maximum level, so the background layer always draws at full
		// width.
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
		// Layer order is background (first pair), secondaryProgress (third pair), progress (second
		// pair).
		Drawable[] drawablearray = { drawable1, drawable2, drawable3 };
		LayerDrawable layerDrawable = new LayerDrawable(drawablearray);
		layerDrawable.setId(0, android.R.id.background);
		layerDrawable.setId(1, android.R.id.secondaryProgress);
		layerDrawable.setId(2, android.R.id.progress);
		// The old bounds are carried over so the new drawable draws in the same rectangle until
		// the next layout pass.
		Rect oldbounds = progressBar.getProgressDrawable().getBounds();
		progressBar.setProgressDrawable(layerDrawable);
		progressBar.getProgressDrawable().setBounds(oldbounds);
		progressBar.invalidate();
	}
}
