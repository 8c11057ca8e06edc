package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Asks what to do with a tapped contact: send the SMS invite, or nothing. */
public class ContactActionDialog extends AlertDialog {
	public ContactActionDialog(Activity activity, DialogInterface.OnClickListener listener) {
		super(activity);
		setTitle("邀请好友");
		setMessage("发送短信邀请TA一起玩？");
		// Both buttons share one listener, which tells them apart by the which argument.
		setButton(BUTTON_POSITIVE, "短信邀请", listener);
		setButton(BUTTON_NEGATIVE, "取消", listener);
	}
}
