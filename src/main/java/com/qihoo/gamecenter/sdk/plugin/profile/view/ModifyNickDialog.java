/*
 * Builds a fixed-width nickname panel in code and runs the nickname change from it. The panel
 * holds a title image, an input box with a clear icon, a confirm button and an optional close
 * icon. doModifyNick checks the typed text, shows progress through the ManualLoginProgress given
 * to setManualLoginProgress, stores the accepted text in newNickName, and starts ModifyNickTask on
 * a new thread with a Handler from the calling thread. genModifyNickUrl builds the request URL,
 * and onNickModifyResult parses the server reply, either passing it to callback or showing an
 * error. showTip and hideTipView share one tipView container, which is created lazily and dropped
 * at the start of each new attempt.
 */
package com.qihoo.gamecenter.sdk.plugin.profile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.ResourceText;
import com.qihoo.gamecenter.sdk.plugin.StringKeys;
import com.qihoo.gamecenter.paysdk.plugin.login.view.ManualLoginProgress;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.UrlBuilder;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Fields without private are read and written directly by the static methods below, which receive
 * the dialog as a parameter instead of using this.
 */
public class ModifyNickDialog extends RelativeLayout {
	/**
	 * Stays null until setManualLoginProgress is called, and doModifyNick dereferences it once
	 * input passes, so it must be set before the confirm flow runs.
	 */
	ManualLoginProgress loginProgress;
	ImageView clearImage;
	EditText nickEditText;
	private ImageView closeImage;
	Button confirmButton;
	/**
	 * Set only after validation passes, just before the background task starts; onNickModifyResult
	 * copies it into the success JSON under "nick".
	 */
	String newNickName;
	NickModifyCallback callback;
	/**
	 * Holds the tip container built by showTip; null means no tip exists, and hideTipView resets
	 * it to null so the next tip is rebuilt from scratch.
	 */
	private View tipView;
	Activity activity;
	String appKey;
	private int dialogMode;
	private Intent dataIntent;
	private boolean isFromLogin;
	private ResourceLoader resourceManager;
	
	
	/**
	 * Created during field initialization, which runs before the constructor body, so it already
	 * exists when it is attached to the confirm button.
	 */
	private OnClickListener clickListener = new ConfirmClickListener(this);
	
	public ModifyNickDialog(Activity activity, String appKey,
			Intent dataIntent, int dialogMode, NickModifyCallback callback) {
		super(activity);
		
		this.activity = activity;
		this.appKey = appKey;
		this.dataIntent = dataIntent;
		this.dialogMode = dialogMode;
		this.callback = callback;
		
		resourceManager = ResourceLoader.getInstance(this.activity);
		isFromLogin = dataIntent.getBooleanExtra("is_from_login", false);
		
		//设置主View
		LayoutParams layoutParams = new LayoutParams(ScreenUtils.dip2px(this.activity, 320), LayoutParams.WRAP_CONTENT);
		// The fixed 320dp-wide panel is centered in its parent.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		setLayoutParams(layoutParams);
		setBackgroundDrawable(resourceManager.getDrawable("login_bg.9.png", appKey));
		setGravity(Gravity.CENTER);
		
		//设置标题
		int top = ScreenUtils.dip2px(this.activity, 15f);
		int title_width = ScreenUtils.dip2px(this.activity, 73f);
		int title_height = ScreenUtils.dip2px(this.activity, 15f);
		ImageView titleView = new ImageView(activity);
		LayoutParams paramsTitle = new LayoutParams(title_width, title_height);
        paramsTitle.topMargin = top;
        paramsTitle.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        titleView.setLayoutParams(paramsTitle);
        resourceManager.loadBackground(titleView, "set_nick_title.png", appKey);
        // Ids are plain integers. Id 5 anchors the editor's LEFT_OF rule and id 6 is looked up in
        // showTip, so renumbering breaks those references.
        titleView.setId(1);
        addView(titleView);
       
		//设置输入框
        int inputLeft = ScreenUtils.dip2px(this.activity, 10f);
        int inputRight = ScreenUtils.dip2px(this.activity, 10f);
        int inputTop = ScreenUtils.dip2px(this.activity, 55f);
        LayoutParams inputParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputParams.leftMargin = inputLeft;
        inputParams.rightMargin = inputRight;
        inputParams.topMargin = inputTop;
        RelativeLayout inputLayout = new RelativeLayout(activity);
        inputLayout.setLayoutParams(inputParams);

        // MDpi screens load the input box drawable from the Mdpi/ subfolder; other densities use
        // the default name.
        if (ScreenUtils.isMDpi(this.activity)){
        	inputLayout.setBackgroundDrawable(resourceManager.getDrawable("Mdpi/input_box_.9.png", appKey));
        }else{
        	inputLayout.setBackgroundDrawable(resourceManager.getDrawable("input_box_.9.png", appKey));
        }

        RelativeLayout.LayoutParams layoutParamsClean = new RelativeLayout.LayoutParams(ScreenUtils.dip2px(activity, 34.0F),
				ScreenUtils.dip2px(activity, 34.0F));
        // The clear icon sits on the right edge of the input box.
        layoutParamsClean.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParamsClean.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParamsClean.rightMargin = ScreenUtils.dip2px(activity, 10.0F);

		int bottomLeft = ScreenUtils.dip2px(this.activity, 8.0F);
        clearImage = new ImageView(activity);
        clearImage.setPadding(bottomLeft, bottomLeft, bottomLeft, bottomLeft);
        resourceManager.loadImage(clearImage, "del.png", appKey);
        clearImage.setVisibility(View.GONE);
        clearImage.setLayoutParams(layoutParamsClean);
        clearImage.setOnClickListener(new ClearClickListener(this));
        clearImage.setId(5);
        inputLayout.addView(clearImage);

        RelativeLayout.LayoutParams layoutParamsInput = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParamsInput.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Keeps the editor to the left of the clear icon (id 5), so typed text does not run under
        // the icon while the icon is shown.
        layoutParamsInput.addRule(RelativeLayout.LEFT_OF, 5);
		nickEditText = new EditText(activity);
		nickEditText.setBackgroundColor(Color.TRANSPARENT);
         nickEditText.setLayoutParams(layoutParamsInput);
         nickEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
         // The editor action listener handles IME_ACTION_DONE.
         nickEditText.setGravity(Gravity.CENTER_VERTICAL);
         nickEditText.setHintTextColor(Color.LTGRAY);
         nickEditText.setHint("请输入您的昵称");
         nickEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
         nickEditText.setSingleLine();
         
		 //添加文字改变监听事件
         nickEditText.addTextChangedListener(new NickTextWatcher(this));
		 //添加输入法动作监听事件
        nickEditText.setOnEditorActionListener(new NickEditorActionListener(this));
		nickEditText.setId(4);
        inputLayout.addView(nickEditText);
        ScreenUtils.initEditText(activity, nickEditText);
        inputLayout.setId(2);
        addView(inputLayout);
		
        //确定按钮
        int buttonLayoutWidth = LayoutParams.MATCH_PARENT;
        int buttonLayoutHeight = ScreenUtils.dip2px(activity, 48.0F);
        int buttonLeft = ScreenUtils.dip2px(activity, 15.0F);
        int buttonRight = ScreenUtils.dip2px(activity, 15.0F);
        int buttonTop = ScreenUtils.dip2px(activity, 100.0F);
        LayoutParams params = new LayoutParams(buttonLayoutWidth, buttonLayoutHeight);
        params.leftMargin = buttonLeft;
         params.rightMargin = buttonRight;
         params.topMargin = buttonTop;
        LinearLayout buttonLayout = new LinearLayout(activity);
        buttonLayout.setLayoutParams(params);

         int buttonWidth = LinearLayout.LayoutParams.MATCH_PARENT;
         int buttonHeight = ScreenUtils.dip2px(activity, 38.0F);
         LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(buttonWidth,
				buttonHeight);
         confirmButton = new Button(activity);
         confirmButton.setLayoutParams(loginParams);
         confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7F);
         confirmButton.setTextColor(Color.WHITE);
        resourceManager.loadBackgroundSelector(confirmButton, "zc_btn_normal.9.png",
				"zc_btn_press.9.png", "zc_btn_press.9.png", appKey);
        confirmButton.setOnClickListener(this.clickListener);
        confirmButton.setId(3);
        confirmButton.setText("确定");
        
		buttonLayout.addView(confirmButton);
		addView(buttonLayout);
       
		/**
		 * 显示关闭按钮
		 */
        if(dataIntent.getBooleanExtra("login_show_close_icon", true)){
        	
        	closeImage = new ImageView(activity);
    		
    		int paddingLeft = ScreenUtils.dip2px(activity, 16);
    		int paddingRight = ScreenUtils.dip2px(activity, 16);
    		int paddingTop = ScreenUtils.dip2px(activity, 13);
    		int paddingBottom = ScreenUtils.dip2px(activity, 12);
    		closeImage.setScaleType(ImageView.ScaleType.FIT_XY);
    		closeImage.setPadding(paddingLeft, paddingTop, paddingRight,
    				paddingBottom);
    		
    		LayoutParams params3 = new LayoutParams(
    				ScreenUtils.dip2px(this.activity, 42),
    				ScreenUtils.dip2px(this.activity, 37));
    		// The rules are added to params3 after setLayoutParams, and they still apply because
    		// the view holds this same object and is only added afterwards.
    		closeImage.setLayoutParams(params3);

    		params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    		params3.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    		params3.topMargin = 0;
    		params3.rightMargin = 0;
    		resourceManager.loadImageSelector(closeImage, "close_btn_normal.png",
    				"close_btn_press.png", null, appKey);
    		closeImage.setOnClickListener(new CloseClickListener(this));
    		addView(closeImage);
        	
        }
        
	}
	
	/**
	 * Only calls super. No child views are built and every field keeps its default, so the static
	 * flow methods, which need fields set by the five-argument constructor, cannot work on such an
	 * instance.
	 */
	public ModifyNickDialog(Context context){
		super(context);
	}

	/**
	 * 生成修改昵称的请求地址，昵称为空时返回null
	 */
	static String genModifyNickUrl(ModifyNickDialog dialog, String nick, String appKey) {
		String url;
		// TextUtils.isEmpty treats null and "" alike, so both yield a null URL without building
		// any parameters.
		if (TextUtils.isEmpty(nick)) {
			url = null;
		} else {
			HashMap<String, String> params = new HashMap<>();
			params.put("method", "UserIntf.modifyNickName");
			params.put("nickname", nick);
			params.put("des", "0");
			LogUtil.debug("Plugin.ModifyNickDialog",
					new Object[]{"genModifyNickUrl params = " + params});
			// Uses the appKey argument, not the field, together with the dialog's context. The
			// params map, including the nickname, and the final URL are both written to the debug
			// log.
			url = UrlBuilder.buildUrl(dialog.getContext(), params, appKey);
			LogUtil.debug("Plugin.ModifyNickDialog",
					new Object[]{"genModifyNickUrl url = " + url});
		}
		return url;
	}
	
	final void hideTipView() {
		if (this.tipView != null) {
			removeView(this.tipView);
			this.tipView = null;
		}
	}

	/**
	 * 处理修改昵称的服务端返回结果
	 */
	static void onNickModifyResult(ModifyNickDialog dialog, String result) {
		LogUtil.debug("Plugin.ModifyNickDialog", new Object[]{"onNickModifyResult: " + result});
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				// A missing or non-numeric errno falls back to -1 and counts as failure; only an
				// exact 0 is success.
				if (json.optInt("errno", -1) == 0) {
					// Mutates the parsed reply before serializing it. For newNickName "abc",
					// {"errno":0} reaches the callback as {"errno":0,"nick":"abc"}.
					json.put("nick", dialog.newNickName);
					if (dialog.callback != null) {
						dialog.callback.onNickModified(json.toString());
					}
					// With no callback set, a success ends here silently and no tip is shown.
					return;
				}
				// Shows the server's errmsg when present, otherwise the generic failure text.
				dialog.showTip(json.optString("errmsg", "昵称修改失败，稍后再试"));
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		dialog.showTip("昵称修改失败，稍后再试");
	}

	final void showTip(String text) {
		// Reuses the existing container: it updates the id 6 text and makes both the text and the
		// container visible again.
		if (this.tipView != null) {
			TextView textView = (TextView) this.tipView.findViewById(6);
			textView.setText(text);
			textView.setVisibility(View.VISIBLE);
			this.tipView.setVisibility(View.VISIBLE);
		} else {
			// First tip: the container is placed 37dp from the top, between the title and the
			// input box.
			RelativeLayout container = new RelativeLayout(this.activity);
			LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			containerParams.topMargin = ScreenUtils.dip2px(this.activity, 37.0F);
			containerParams.leftMargin = ScreenUtils.dip2px(this.activity, 15.0F);
			containerParams.rightMargin = ScreenUtils.dip2px(this.activity, 15.0F);
			addView(container, containerParams);
			TextView tipText = new TextView(this.activity);
			tipText.setId(6);
			tipText.setText(text);
			tipText.setTextColor(Color.parseColor("#e46052"));
			resourceManager.loadBackground(tipText, "tip_bg.9.png", appKey);
			tipText.setPadding(4, 0, 4, 0);
			tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
			LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			container.addView(tipText, tipParams);
			// The text is left INVISIBLE here and handed to ShowTipRunnable through post, which
			// runs on the UI thread later rather than during this call.
			tipText.setVisibility(View.INVISIBLE);
			tipText.post(new ShowTipRunnable(this, tipText));
			this.tipView = container;
		}
	}

	/**
	 * 校验输入的昵称，通过后在后台线程提交修改
	 */
	static void doModifyNick(ModifyNickDialog dialog) {
		boolean valid = false;
		// Clears any earlier tip first, so a rejected input shows only its own message and an
		// accepted one shows none.
		dialog.hideTipView();
		// When the network check fails, the method only logs and returns; it shows no tip of its
		// own and starts no request.
		if (!ScreenUtils.checkNetwork(dialog.getContext(), ResourceText.getString(StringKeys.network_not_connected), dialog.appKey)) {
			LogUtil.debug("Plugin.ModifyNickDialog",
					new Object[]{"net work inavailable return"});
		} else {
			String nick = dialog.nickEditText.getText().toString();
			// Checks run in order and the first failure wins. "a" is too short. A 15-digit string
			// is reported as all digits, not too long, because the digit check comes before the
			// 14-character cap. The prefix check upper-cases with the default locale, so a
			// lower-case prefix is also rejected. Accepted lengths are 2 to 14 chars.
			if (TextUtils.isEmpty(nick)) {
				dialog.showTip("请输入昵称");
			} else if (nick.length() < 2) {
				dialog.showTip("昵称太短");
			} else if (TextUtils.isDigitsOnly(nick)) {
				dialog.showTip("昵称不能全是数字");
			} else if (nick.toUpperCase(Locale.getDefault()).startsWith("360U")) {
				dialog.showTip("昵称不能以360U开头");
			} else if (nick.length() > 14) {
				dialog.showTip("昵称太长了");
			} else {
				valid = true;
			}
			if (valid) {
				// newNickName is assigned before the thread starts, so the value is in place for
				// onNickModifyResult.
				dialog.loginProgress.showProgress("正在设置...");
				dialog.newNickName = nick;
				// new Handler() binds to the calling thread's Looper, so doModifyNick must run on
				// a thread that has one, such as the UI thread.
				Handler handler = new Handler();
				new Thread(new ModifyNickTask(dialog, handler)).start();
			}
		}
	}

	/**
	 * Must be called before the confirm button can start a valid request.
	 */
	public void setManualLoginProgress(ManualLoginProgress loginProgress) {
		this.loginProgress = loginProgress;
	}
	
}
