package com.qihoo.gamecenter.sdk.plugin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.plugin.download.WanyouDownloadUtil;

import java.io.File;

/**
 * Screen, network, dialog and Wanyou (玩友) helpers shared by the plugin's screens.
 */
public class ScreenUtils {
	private static Handler mainHandler;

	public static int dip2px(Context ctx, float dip) {
		return (int) (dip * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(Context ctx, float dip) {
		return dip2px(ctx, dip);
	}

	public static int dp(Context ctx, float dip) {
		return dip2px(ctx, dip);
	}

	public static int dpToPx(Context ctx, float dip) {
		return dip2px(ctx, dip);
	}

	/** Shrinks a text size on screens narrower than 320dp; keeps it elsewhere. */
	public static float scaleTextSize(Context ctx, float size) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		float scale = Math.min(dm.widthPixels, dm.heightPixels) / dm.density / 320f;
		return scale < 1f ? size * scale : size;
	}

	/** True at medium density or below, where the "Mdpi/" images are used. */
	public static boolean isMDpi(Context ctx) {
		return ctx.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_MEDIUM;
	}

	public static boolean isMdpi(Context ctx) {
		return isMDpi(ctx);
	}

	private static NetworkInfo activeNetwork(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 0 no network, 1 Wi-Fi (or other), 2 mobile. */
	public static int getNetworkType(Context ctx) {
		NetworkInfo info = activeNetwork(ctx);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 1;
	}

	public static boolean isNetworkConnected(Context ctx) {
		return getNetworkType(ctx) != 0;
	}

	public static boolean isWapNetwork(Context ctx) {
		NetworkInfo info = activeNetwork(ctx);
		String apn = info == null ? null : info.getExtraInfo();
		return getNetworkType(ctx) == 2 && apn != null && apn.toLowerCase().contains("wap");
	}

	/** Shows msg and returns false when offline. The skin does not change the plain toast. */
	public static boolean checkNetwork(Context ctx, String msg, String skin) {
		if (isNetworkConnected(ctx)) {
			return true;
		}
		ToastUtils.show(ctx, getMainHandler(), msg, Toast.LENGTH_SHORT, android.view.Gravity.CENTER);
		return false;
	}

	public static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	/**
	 * Two-button dialog; the listener gets BUTTON_POSITIVE for okText, BUTTON_NEGATIVE for
	 * cancelText or when the dialog is cancelled. The intent is the screen's launch intent.
	 */
	public static void showConfirmDialog(Context ctx, Intent intent, String title, String msg, String okText,
			String cancelText, final DialogInterface.OnClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
				.setPositiveButton(okText, listener).setNegativeButton(cancelText, listener)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface d) {
						listener.onClick(d, DialogInterface.BUTTON_NEGATIVE);
					}
				}).create();
		if (!(ctx instanceof Activity)) {
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
		}
		dialog.show();
	}

	public static void showDialog(Context ctx, Intent intent, String title, String msg, String okText,
			String cancelText, DialogInterface.OnClickListener listener) {
		showConfirmDialog(ctx, intent, title, msg, okText, cancelText, listener);
	}

	public static void showInstallDialog(Context ctx, Intent intent, String title, String msg, String okText,
			String cancelText, DialogInterface.OnClickListener listener) {
		showConfirmDialog(ctx, intent, title, msg, okText, cancelText, listener);
	}

	/** A tip as a toast, long or short; kind is the caller's tip type. */
	public static void showTip(Context ctx, int kind, String msg, boolean longTime) {
		ToastUtils.show(ctx, getMainHandler(), msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT,
				android.view.Gravity.CENTER);
	}

	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** Keeps the input method from covering the dialog with its full-screen editor in landscape. */
	public static void initEditText(Activity activity, EditText editText) {
		editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}

	/** The app key in the activity's intent, else the one of the screen last opened. */
	public static String getAppKey(Context ctx) {
		String key = ctx instanceof Activity ? ChannelUtils.getAppKey(((Activity) ctx).getIntent()) : null;
		return key != null ? key : ChannelUtils.getAppKey();
	}

	/** The package of the downloaded Wanyou APK, or null when there is none. */
	private static String wanyouPackage(Context ctx) {
		String apk = WanyouDownloadUtil.getDownloadFilePath(ctx);
		PackageInfo info = new File(apk).exists() ? ctx.getPackageManager().getPackageArchiveInfo(apk, 0) : null;
		return info == null ? null : info.packageName;
	}

	public static boolean isWanyouInstalled(Context ctx) {
		String pkg = wanyouPackage(ctx);
		return pkg != null && ctx.getPackageManager().getLaunchIntentForPackage(pkg) != null;
	}

	public static void launchWanyou(Context ctx) {
		String pkg = wanyouPackage(ctx);
		Intent intent = pkg == null ? null : ctx.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent != null) {
			ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	public static void startWanyou(Context ctx) {
		launchWanyou(ctx);
	}

	/** The fallback login sends an SMS, so it needs a ready SIM card. */
	public static boolean isFallbackLoginAvailable(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/** "png" for "a.png"; null when the name has no extension. */
	public static String getFileExtension(String name) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		return dot < 0 || dot == name.length() - 1 ? null : name.substring(dot + 1);
	}

	/**
	 * Decodes the file sampled down by powers of two while it stays at least width x height, then
	 * scaled to fit inside width x height.
	 */
	public static Bitmap decodeBitmap(File file, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
		float scale = bitmap == null ? 1f : Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return scale >= 1f ? bitmap : scaleBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** The view's position in its window. */
	public static int[] getViewLocation(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return location;
	}

	public static int[] getContainerLocation(View view) {
		return getViewLocation(view);
	}

	/** After the user's consent, asks the system for the address book (for the contact actions). */
	public static void onContactsAuthorized(Activity activity) {
		if (!ContactsHelper.hasPermission(activity)) {
			activity.requestPermissions(new String[] { android.Manifest.permission.READ_CONTACTS }, 0);
		}
	}

	/** The login flow's session, kept by its controller. */
	public static com.qihoo.gamecenter.sdk.plugin.session.LoginSession getLoginSession(
			com.qihoo.gamecenter.sdk.plugin.login.view.LoginCallback callback) {
		return callback.getLoginSession();
	}
}
