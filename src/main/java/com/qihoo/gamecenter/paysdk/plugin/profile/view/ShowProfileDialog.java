/*
 * Builds a profile dialog in code as a RelativeLayout inside a host activity, with an avatar,
 * album and camera buttons, a row of recommended pictures, a save button and a close button.
 * Construction lays out the views and starts an async user-info load whose callback fills the
 * avatar. Album or camera results come back through onActivityResult and go to an UploadTask on a
 * worker thread that reports through UploadHandler. A recommended picture goes through
 * ModifyUserHeadShotTask instead. Both paths end in HeadShotCallback, which hides the progress
 * overlay, keeps the server reply as resultData and reloads the avatar; save, close and cancel
 * finish the host activity with a result.
 */
package com.qihoo.gamecenter.paysdk.plugin.profile.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.profile.ProfileUtils;
import com.qihoo.gamecenter.paysdk.plugin.profile.task.GetUserInfoTask;
import com.qihoo.gamecenter.paysdk.plugin.profile.task.HeadShotApi;
import com.qihoo.gamecenter.paysdk.plugin.profile.task.ModifyUserHeadShotTask;
import com.qihoo.gamecenter.paysdk.plugin.profile.task.UserInfoApi;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.paysdk.plugin.util.Logger;
import com.qihoo.gamecenter.paysdk.plugin.util.NetworkUtil;
import com.qihoo.gamecenter.paysdk.plugin.util.UploadTask;
import com.qihoo.gamecenter.paysdk.storage.StoragePath;
import com.qihoo.gamecenter.plugin.common.task.QucTask;
import com.qihoo.gamecenter.plugin.common.utils.ToastUtil;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONObject;

import java.io.File;

public class ShowProfileDialog extends RelativeLayout {
	private final static float TITLE_HEIGHT = 14;
	private final static float TITLE_WIDTH = 198;
	private final static float CONTENT_WIDTH = 272;
	private final static float AVATAR_SIZE = 60;
	private final static float CLOSE_BTN_SIZE = 20;

	/**
	 * Image ids of the recommended pictures, which must stay consecutive and in order:
	 * RecommendPicClickListener turns an id into a file number by subtracting the first entry and
	 * adding one, so the third entry maps to recommend_head_3.png.
	 */
	private static final int[] recommendPicIds = new int[]{67108908, 67108909, 67108910, 67108911};
	
	Activity activity;			// 上下文
	Intent intent;
	String dirName;
	/**
	 * Read from the is_from_login extra; when true, close and cancel return no result, and each
	 * picking action clears the refuse-modify flag set in the constructor.
	 */
	boolean isFromLogin = false;
	/**
	 * Stays null until HeadShotCallback sees errno 0, so saving before a successful upload returns
	 * null.
	 */
	public String resultData;	// 用户最终挑选出的头像结果数据
	/**
	 * The camera intent writes here, and onActivityResult uploads this path for request code 2;
	 * the constructor and takePhoto both create its parent directory.
	 */
	public File headPicFile = new File(Environment.getExternalStorageDirectory() + "/360GameSDK/360head_protarit.jpg");	// 拍照图片的地址
	int mode;
	private RelativeLayout contentLayout;
	private ImageView avatarView;
	/**
	 * Holds the bitmap now shown so that setAvatar can recycle it once it is replaced.
	 */
	private Bitmap avatarBitmap;
	private ThemeHelper resources;
	TextView albumButton;
	TextView takePictureButton;
	Button saveButton;
	ImageView closeButton;
	/**
	 * Null unless set through setProgress; every use checks for null, so a dialog built by the
	 * four-argument constructor runs without an overlay.
	 */
	UploadProgress uploadProgress;

	
	/**
	 * Builds the whole view tree in code and then starts the user-info load; the intent must not
	 * be null since its extra is read at once. The listener fields used below are already set,
	 * because Java runs field initializers right after super() and before the rest of this body.
	 */
	public ShowProfileDialog(Activity activity, String dirName, Intent intent, int tmpmode) {
		super(activity);
		this.activity = activity;
		this.dirName = dirName;
		this.intent = intent;
		this.mode = tmpmode;
		this.resources = ThemeHelper.getInstance(this.activity);
		this.isFromLogin = intent.getBooleanExtra("is_from_login", false);
		
		// Coming from login sets the refuse-modify flag to true; selectPic, takePhoto and
		// uploadHeadPic set it back to false once the user acts, so it stays true only if the
		// dialog is left without picking.
		if (isFromLogin) {
			NetworkUtil.putBoolean(activity, "gamecenter_sdk_plugin_key_refuse_modify_headshot", true);
		}
		
		// 确保头像目录存在
		File file = headPicFile.getParentFile();
		if(!file.exists()) {
			file.mkdirs();
		}
		
		// ****************************弹出框背景*********************************
		setBackgroundDrawable(this.resources.getDrawable(-2080374753));
		setGravity(Gravity.CENTER);
		
		RelativeLayout.LayoutParams lp;
		final Activity context = this.activity;
		//***********************************内容区域****************************************/
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = DensityUtil.dip2px(context, 16f);
		lp.bottomMargin = DensityUtil.dip2px(context, 18f);
		this.contentLayout = new RelativeLayout(context);
		this.contentLayout.setLayoutParams(lp);
		addView(this.contentLayout);
		
		// TITLE
		TextView title = new TextView(context);
		lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, TITLE_WIDTH), DensityUtil.dip2px(context, TITLE_HEIGHT));
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.topMargin = DensityUtil.dip2px(context, 8f);
		
		title.setLayoutParams(lp);
		// Enum ordinals serve as view ids so that the body can be placed BELOW the title by rule.
		title.setId(ProfileViewId.PROFILE_TITLE_ID.ordinal());
		title.setGravity(Gravity.CENTER);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
		title.setTextColor(Color.parseColor("#FF7F16"));
		title.getPaint().setFakeBoldText(true);
		title.setText("     ");
		this.resources.setBackground(title, 67108920);
		this.contentLayout.addView(title,lp);
		
		// BODY
		RelativeLayout profileBody = new RelativeLayout(context);
		lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, CONTENT_WIDTH), LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = DensityUtil.dip2px(context, 10f);
		lp.topMargin = DensityUtil.dip2px(context, 14f);
		lp.addRule(RelativeLayout.BELOW, ProfileViewId.PROFILE_TITLE_ID.ordinal());
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		profileBody.setId(ProfileViewId.PROFILE_BODY_ID.ordinal());
		profileBody.setLayoutParams(lp);
		contentLayout.addView(profileBody, lp);
		
		// 头像
		int avatar_size = DensityUtil.dip2px(context, AVATAR_SIZE);
		this.avatarView = new ImageView(context);
		this.avatarView.setScaleType(ScaleType.FIT_XY);
		lp = new RelativeLayout.LayoutParams(avatar_size, avatar_size);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL , RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		Drawable defaultHead = this.resources.getDrawable(67108907);
		Drawable defaultBackground = this.resources.getDrawable(67108912);
		this.avatarView.setImageDrawable(defaultHead);
		this.avatarView.setBackgroundDrawable(defaultBackground);
		profileBody.addView(this.avatarView, lp);
		
		// 从本地导入头像按钮
		albumButton = new TextView(context);
		int importBtnWidth = DensityUtil.dip2px(context, 110f);
		int importBtnHeight = DensityUtil.dip2px(context, 38f);
		int margin = DensityUtil.dip2px(context, 11f);
		// A right margin equal to the camera button's 104dp width puts this button just left of
		// it, since both align to the parent's right edge.
		int rightMargin = DensityUtil.dip2px(context, 104f);
		int leftPadding = DensityUtil.dip2px(context, 14f);
		int drawablePadding = DensityUtil.dip2px(context, 4f);
		lp = new RelativeLayout.LayoutParams(importBtnWidth, importBtnHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.TRUE);
		lp.topMargin = margin;
		lp.rightMargin = rightMargin;
		albumButton.setGravity(Gravity.CENTER_VERTICAL);
		albumButton.setText(StringLookup.getString(StringIds.profile_native_album));
		albumButton.setTextColor(Color.BLACK);
		albumButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		albumButton.setOnClickListener(this.clickListener);
		albumButton.setCompoundDrawablePadding(drawablePadding);
		this.resources.setCompoundDrawable(albumButton, 67108913, 0);
		this.resources.setSelector(albumButton, 
				-2080374734, 
				-2080374733, 0);
		albumButton.setPadding(leftPadding, 0, 0, 0);
		profileBody.addView(albumButton,lp);
		
		// 拍照按钮
		takePictureButton = new TextView(context);
		importBtnWidth = DensityUtil.dip2px(context, 104f);
		importBtnHeight = DensityUtil.dip2px(context, 38f);
		margin = DensityUtil.dip2px(context, 11f);
		leftPadding = DensityUtil.dip2px(context, 8f);
		drawablePadding = DensityUtil.dip2px(context, 4f);
		lp = new RelativeLayout.LayoutParams(importBtnWidth, importBtnHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.TRUE);
		lp.topMargin = margin;
		takePictureButton.setGravity(Gravity.CENTER_VERTICAL);
		takePictureButton.setText(StringLookup.getString(StringIds.profile_take_picture));
		takePictureButton.setTextColor(Color.BLACK);
		takePictureButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		takePictureButton.setOnClickListener(this.clickListener);
		takePictureButton.setCompoundDrawablePadding(drawablePadding);
		this.resources.setCompoundDrawable(takePictureButton, 67108917, 0);
		this.resources.setSelector(takePictureButton, 
				-2080374730, 
				-2080374729, 0);
		takePictureButton.setPadding(leftPadding, 0, 0, 0);
		profileBody.addView(takePictureButton,lp);
		
		// 推荐头像区域
		int recommendBtnHeight = DensityUtil.dip2px(context, 76f);
		// 62dp places the row just under the 60dp avatar, which sits at the top of the body.
		int recommendBtnMargin = DensityUtil.dip2px(context, 62f);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, recommendBtnHeight);
		LinearLayout includeBtnArea = new LinearLayout(context);
		includeBtnArea.setOrientation(LinearLayout.HORIZONTAL);
		lp.topMargin = recommendBtnMargin;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL , RelativeLayout.TRUE);
		this.resources.setBackground(includeBtnArea, -2080374732);
		addRecommendPics(includeBtnArea, context);
		profileBody.addView(includeBtnArea,lp);
		
		// 保存头像按钮
		saveButton = new Button(context);
		int retrieveBtnHeight = DensityUtil.dip2px(context, 38f);
		// 154dp is the recommended row's 62dp offset plus its 76dp height plus a 16dp gap.
		int retrieveBtnMargin = DensityUtil.dip2px(context, 154f);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, retrieveBtnHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.TRUE);
		lp.topMargin = retrieveBtnMargin;
		saveButton.setText(StringLookup.getString(StringIds.profile_btn_save));
		saveButton.setTextColor(Color.WHITE);
		saveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
		saveButton.setOnClickListener(this.clickListener);
		this.resources.setSelector(saveButton, -2046820266, -2046820265, -2046820265);
		profileBody.addView(saveButton, lp);
		
		//**************************关闭按钮*****************************/
		int closeBtnSize = DensityUtil.dip2px(this.activity, CLOSE_BTN_SIZE);
		// With 4dp padding on each side, the 20dp close button draws its image in 12dp.
		int closeBtnPadding = DensityUtil.dip2px(this.activity, 4f);
		
		lp = new RelativeLayout.LayoutParams(closeBtnSize, closeBtnSize);
		lp.topMargin = DensityUtil.dip2px(this.activity, 15f);
		lp.rightMargin = DensityUtil.dip2px(this.activity, 6f);
		
		this.closeButton = new ImageView(context);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		this.closeButton.setLayoutParams(lp);
		this.closeButton.setPadding(closeBtnPadding, closeBtnPadding, closeBtnPadding,
				closeBtnPadding);
		this.closeButton.setScaleType(ScaleType.FIT_XY);
		this.resources.setSelector(this.closeButton, 67108875, 
				67108876, 
				67108876);
		// Added to the dialog itself rather than to contentLayout, so it sits in the top-right
		// corner over the content.
		addView(this.closeButton);
		this.closeButton.setOnClickListener(this.clickListener);
		
		// Runs last so that the avatar view exists when the callback calls setAvatar.
		loadUserInfo();
	}

	/**
	 * Opened by the host: the pictures of the plugin directory "profile", with the upload progress on top.
	 */
	public ShowProfileDialog(Activity activity, Intent intent) {
		// The mode comes from the mode extra, 0 when absent.
		this(activity, "profile", intent, intent.getIntExtra("mode", 0));
		UploadProgress progress = new UploadProgress(activity, "profile", intent, this.mode);
		progress.setVisibility(View.GONE);
		// Added after everything else and filling the parent, so when visible it covers the whole
		// dialog; it stays GONE until an upload starts.
		addView(progress, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setProgress(progress);
	}

	/** The host's activity result: the album's (1) or the camera's (2) picture is uploaded. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing happens unless the result is RESULT_OK; for the album request (1) the intent
		// must also carry a picture Uri.
		if (resultCode != Activity.RESULT_OK || (requestCode == 1 && (data == null || data.getData() == null))) {
			return;
		}
		// Request code 1 copies the picked Uri to a file through ProfileUtils.saveUri and uploads
		// that path; any other code uploads the camera's output file.
		startUpload(requestCode == 1 ? ProfileUtils.saveUri(this.activity, data.getData()) : this.headPicFile.getAbsolutePath());
		if (this.uploadProgress != null) {
			this.uploadProgress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds an empty layout with no views, no theme helper and no user-info load; every field
	 * stays null or at its default.
	 */
	public ShowProfileDialog(Context context) {
		super(context);
	}
	
	/**
	 * 从服务器获取用户信息
	 */
	final void loadUserInfo() {	
		// The task runs asynchronously; UserInfoCallback sets the avatar only when the server
		// returns a bitmap, so otherwise the default head stays.
		UserInfoApi uiUtil = new UserInfoApi(this.activity);
		new Intent();
		Activity activity = this.activity;
		int mode = this.mode;
		UserInfoCallback callback = new UserInfoCallback(this);
		Logger.debug("Plugin.Profile.GetUserInfoTask", "begin GetUserInfoTask... ");
		new GetUserInfoTask(uiUtil, callback).execute(new Void[0]);
	}
	
	/**
	 * Created on the thread that builds the dialog, so upload results posted from UploadTask's
	 * worker thread are handled on that thread's looper.
	 */
	private Handler handler = new UploadHandler(this);
	
	/**
	 * One listener serves the album, camera, save and close buttons and tells them apart by
	 * identity.
	 */
	private View.OnClickListener clickListener = new ProfileClickListener(this);
	
	private View.OnClickListener recommendClickListener = new RecommendPicClickListener(this);
	
	/**
	 * 添加推荐头像
	 */
	private void addRecommendPics(LinearLayout btnArea, Context context) {
		final int padding = DensityUtil.dip2px(context, 20f);
		final int margin = DensityUtil.dip2px(context, 19);
		final int picSize = DensityUtil.dip2px(context, 32f);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView tips = new TextView(context);
		lp.leftMargin = padding;
		lp.rightMargin = padding;
		lp.gravity = Gravity.CENTER_VERTICAL;
		tips.setText(StringLookup.getString(StringIds.profile_recommend_pic));
		tips.setTextColor(Color.parseColor("#666666"));
		tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		btnArea.addView(tips,lp);

		// Each picture keeps its image id as its tag, so the shared click listener can work out
		// which file to upload.
		for (int i=0; i<recommendPicIds.length; i++) {
			ImageView recommendPic = new ImageView(context);
			recommendPic.setTag(recommendPicIds[i]);
			lp = new LinearLayout.LayoutParams(picSize, picSize);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.rightMargin = margin;
			this.resources.setImage(recommendPic, recommendPicIds[i]);
			recommendPic.setOnClickListener(this.recommendClickListener);
			btnArea.addView(recommendPic,lp);
		}
	}

	/**
	 * 上传所选推荐头像
	 */
	static void uploadHeadPic(ShowProfileDialog dialog, String fileName) {
		// mContext is the context given to the View constructor, here the host activity.
		if (dialog.isFromLogin) {
			NetworkUtil.putBoolean(dialog.mContext, "gamecenter_sdk_plugin_key_refuse_modify_headshot", false);
		}
		// The picture is looked for first under the plugin storage root, in the dialog's directory
		// and its res folder; if that file is missing, ProfileUtils.getAssetFile supplies the
		// asset at res/fileName.
		File file = new File(StoragePath.getPluginRoot(dialog.mContext) + dialog.dirName + File.separator + "res"
				+ File.separator + fileName);
		// 插件目录下没有时从资源中取
		String absolutePath = (!file.exists()
				? ProfileUtils.getAssetFile(dialog.mContext, "res" + File.separator + fileName) : file)
				.getAbsolutePath();
		HeadShotApi headShotApi = new HeadShotApi(dialog.mContext);
		Intent intent = new Intent();
		Logger.debug("Plugin.ShowProfileDialog", "uploadHeadPic : " + absolutePath);
		// The task reads the picture path from the head_shot extra.
		intent.putExtra("head_shot", absolutePath);
		Context context = dialog.mContext;
		int mode = dialog.mode;
		HeadShotCallback callback = new HeadShotCallback(dialog);
		Logger.debug("Plugin.Profile.MofifyUserHeadShotTask",
				"begin MofifyUserHeadShotTask... ");
		// Unlike startUpload, this path uses ModifyUserHeadShotTask and reports straight to
		// HeadShotCallback rather than through the handler.
		new ModifyUserHeadShotTask(headShotApi, intent, callback).execute(new Void[0]);
		if (dialog.uploadProgress != null) {
			dialog.uploadProgress.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The host activity must implement ActivityInitInterface, or the cast throws; the callback
	 * gets the result before the activity finishes, and a null activity makes this a no-op.
	 */
	final void finishWithResult(String networkResult) {
		if (this.activity != null) {
			((ActivityInitInterface) this.activity).execCallback(networkResult);
			this.activity.finish();
		}
	}

	/**
	 * 从相册选取图片
	 */
	static void selectPic(ShowProfileDialog dialog) {
		if (dialog.isFromLogin) {
			NetworkUtil.putBoolean(dialog.mContext, "gamecenter_sdk_plugin_key_refuse_modify_headshot", false);
		}
		Activity activity = dialog.activity;
		try {
			// Request code 1 routes the picked picture back through the album branch of
			// onActivityResult.
			Intent intent = new Intent("android.intent.action.PICK", null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			// When no app can handle the pick intent, the user sees a toast instead of a crash.
			ToastUtil.show(activity, StringLookup.getString(StringIds.profile_modify_headshot_toast_no_gallery), 0, 80);
		} catch (Exception e) {
			Logger.error("ProfileUtils",
					"selectPic exception is " + e.getLocalizedMessage());
		}
	}

	/**
	 * 拍照
	 */
	static void takePhoto(ShowProfileDialog dialog) {
		if (dialog.isFromLogin) {
			NetworkUtil.putBoolean(dialog.mContext, "gamecenter_sdk_plugin_key_refuse_modify_headshot", false);
		}
		Activity activity = dialog.activity;
		File headPicFile = dialog.headPicFile;
		try {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			File parentFile = headPicFile.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			// The output extra asks the camera to write the full picture to headPicFile; request
			// code 2 then uploads that file.
			intent.putExtra("output", Uri.fromFile(headPicFile));
			activity.startActivityForResult(intent, 2);
		} catch (Exception e) {
			Logger.error("ProfileUtils",
					"takePhoto exception is " + e.getLocalizedMessage());
		}
	}

	/**
	 * 关闭对话框，从登录进入时不返回头像结果
	 */
	static void closeDialog(ShowProfileDialog dialog) {
		// From login, the host receives null even after a successful upload; otherwise it gets the
		// last server reply, or null.
		if (dialog.isFromLogin) {
			dialog.finishWithResult(null);
		} else {
			dialog.finishWithResult(dialog.resultData);
		}
	}

	/**
	 * 取消对话框，从登录进入时不返回头像结果
	 */
	static void cancelDialog(ShowProfileDialog dialog) {
		// Behaves the same as closeDialog.
		if (dialog.isFromLogin) {
			dialog.finishWithResult(null);
		} else {
			dialog.finishWithResult(dialog.resultData);
		}
	}

	/**
	 * 设置头像
	 * @param bitmap
	 */
	protected final void setAvatar(Bitmap bitmap) {
		// The new bitmap replaces the default head image; the frame stays as the background.
		this.avatarView.setImageDrawable(new BitmapDrawable(bitmap));
		// The new drawable is set before the old bitmap is recycled, so the view never draws a
		// recycled bitmap.
		if(this.avatarBitmap != null){
			if(!this.avatarBitmap.isRecycled()){
				this.avatarBitmap.recycle();
			}
		}
		this.avatarBitmap = bitmap;
	}
	
	/**
	 * 上传头像的操作
	 */
	protected final void startUpload(String fileName) {
		Activity activity = this.activity;
		Handler notifyHandler = this.handler;
		// UploadTask runs on a new thread and must send its result string as msg.obj, which
		// UploadHandler casts back to a String.
		new Thread(new UploadTask(activity, fileName,notifyHandler)).start();
	}

	public void setProgress(UploadProgress uploadProgress) {
		this.uploadProgress = uploadProgress;
	}

	static final class ProfileClickListener implements View.OnClickListener {
		final ShowProfileDialog dialog;

		ProfileClickListener(ShowProfileDialog dialog) {
			this.dialog = dialog;
		}

		public void onClick(View v) {
			if (v == dialog.albumButton) {
				selectPic(dialog);
			} else if (v == dialog.takePictureButton) {
				takePhoto(dialog);
			} else if (v == dialog.saveButton) {
				// Save returns resultData even when the dialog came from login, unlike close and
				// cancel.
				dialog.finishWithResult(dialog.resultData);
			} else {
				// Any other view, in practice the close button, closes the dialog.
				closeDialog(dialog);
			}
		}
	}

	/** A recommended picture (tag: its image id) is uploaded from its file recommend_head_N.png. */
	static final class RecommendPicClickListener implements View.OnClickListener {
		final ShowProfileDialog dialog;

		RecommendPicClickListener(ShowProfileDialog dialog) {
			this.dialog = dialog;
		}

		public void onClick(View v) {
			// Subtracting the first id and adding one turns an image id into its 1-based position,
			// so the first picture uploads recommend_head_1.png and the fourth uploads
			// recommend_head_4.png.
			uploadHeadPic(dialog, "recommend_head_" + ((Integer) v.getTag() - recommendPicIds[0] + 1) + ".png");
		}
	}

	static final class UserInfoCallback implements GetUserInfoTask.Callback {
		final ShowProfileDialog dialog;

		UserInfoCallback(ShowProfileDialog dialog) {
			this.dialog = dialog;
		}

		public void onUserInfo(JSONObject info, Bitmap avatar) {
			// A null bitmap leaves the current image unchanged.
			if (avatar != null) {
				dialog.setAvatar(avatar);
			}
		}
	}

	/** The upload's answer: kept as the result and the new picture loaded, or the error shown. */
	static final class HeadShotCallback implements IDispatcherCallback {
		final ShowProfileDialog dialog;

		HeadShotCallback(ShowProfileDialog dialog) {
			this.dialog = dialog;
		}

		public void onFinished(String data) {
			// The overlay is hidden first, so it goes away on failure too.
			if (dialog.uploadProgress != null) {
				dialog.uploadProgress.setVisibility(View.GONE);
			}
			JSONObject json = QucTask.parse(data);
			// A reply without errno counts as a failure, because the default is -1.
			if (json.optInt("errno", -1) == 0) {
				dialog.resultData = data;
				// Reloading user info fetches the new picture from the server and shows it in the
				// avatar.
				dialog.loadUserInfo();
			} else {
				ToastUtil.show2Bottom(dialog.activity, json.optString("errmsg"));
			}
		}
	}

	static final class UploadHandler extends Handler {
		final ShowProfileDialog dialog;

		UploadHandler(ShowProfileDialog dialog) {
			this.dialog = dialog;
		}

		public void handleMessage(Message msg) {
			// Each message gets a fresh callback; msg.obj must be the server reply string.
			new HeadShotCallback(dialog).onFinished((String) msg.obj);
		}
	}
}
