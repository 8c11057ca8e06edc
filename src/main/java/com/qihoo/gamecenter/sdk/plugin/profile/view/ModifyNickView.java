package com.qihoo.gamecenter.sdk.plugin.profile.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.paysdk.plugin.login.view.ManualLoginProgress;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.utils.ChannelUtils;

/** The set-nickname page in the host: the dialog over its progress; success ends with the answer. */
public class ModifyNickView extends RelativeLayout implements NickModifyCallback {
	private final Activity activity;

	public ModifyNickView(Activity activity, Intent intent) {
		super(activity);
		this.activity = activity;
		setBackgroundColor(Color.parseColor("#80000000"));
		// The last argument is this view, which gets the answer on success.
		ModifyNickDialog dialog = new ModifyNickDialog(activity, ChannelUtils.getAppKey(intent), intent, 0, this);
		ManualLoginProgress progress = new ManualLoginProgress(activity, "正在设置...");
		dialog.setManualLoginProgress(progress);
		addView(dialog);
		addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The progress is added last so it covers the dialog, and it starts hidden.
		progress.hide();
	}

	public void onNickModified(String json) {
		((ActivityInitInterface) activity).execCallback(json);
		activity.finish();
	}
}
