package com.qihoo.gamecenter.paysdk.plugin.accountBind.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.accountBind.BindListener;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;

import org.json.JSONObject;

import java.util.Map;

/**
 * The phone-bind flow the host opens: the number page (landscape, portrait popup, or the pay
 * popup with the extra is_from_pay) and the code page, switched by changeTo; the result map goes to
 * the host's callback as JSON and the host is finished.
 */
public class PhoneBindController implements DialogCallback, BindListener {
	final Activity activity;
	final VerifyPhoneNumberDialog phoneDialog;
	final VerifySMSCodeDialog smsDialog;

	public PhoneBindController(Activity activity, Intent intent) {
		this.activity = activity;
		// Landscape is the default when the extra is missing.
		boolean landscape = intent.getBooleanExtra("screen_orientation", true);
		String name = CurrentUser.getUserName();
		// The pay popup takes priority over orientation for the number page. The code page still
		// follows orientation.
		if (intent.getBooleanExtra("is_from_pay", false)) {
			phoneDialog = new VerifyPhoneNumberDialogPayPopup(activity, name, intent, this);
		} else if (landscape) {
			phoneDialog = new VerifyPhoneNumberDialogLandscape(activity, name, intent, this);
		} else {
			phoneDialog = new VerifyPhoneNumberDialogPopup(activity, name, intent, this);
		}
		smsDialog = landscape ? new VerifySMSCodeDialog(activity, CurrentUser.getQid(), intent, this)
				: new VerifySMSCodeDialogPopup(activity, CurrentUser.getQid(), intent, this);
		VerifyProgress progress = new VerifyProgress(activity, StringLookup.getString(StringIds.loading_tip));
		LinearLayout pages = new LinearLayout(activity);
		pages.setOrientation(LinearLayout.VERTICAL);
		int padding = DensityUtil.dip2px(activity, 16.0F);
		pages.setPadding(padding, padding, padding, padding);
		// Both pages sit in one vertical layout, and their visibility decides which one the user
		// sees.
		pages.addView(phoneDialog);
		pages.addView(smsDialog);
		FrameLayout root = new FrameLayout(activity);
		root.setBackgroundColor(Color.WHITE);
		root.addView(pages);
		// The progress view is added after the pages so it draws on top of them.
		root.addView(progress);
		phoneDialog.setVerifyProgress(progress);
		phoneDialog.addListener(this);
		smsDialog.setVerifyProgress(progress);
		smsDialog.addListener(this);
		// The code page starts reset. changeTo(2) resets it again every time the flow returns to
		// the number page.
		smsDialog.reset();
		activity.setContentView(root);
	}

	@Override
	public void changeTo(int page, int arg, Map params) {
		// Page 2 resets the code page before showing the number page. Page 4 hides the number page
		// and hands params to the code page.
		if (page == 2) {
			smsDialog.reset();
			phoneDialog.show();
		} else if (page == 3) {
			phoneDialog.requestBindCode();
		} else if (page == 4) {
			phoneDialog.hide();
			smsDialog.showWithParams(params);
		} else if (page == 5) {
			smsDialog.verifyPhone();
		}
	}

	/** Back on the code page returns to the number page; on the number page the host closes. */
	public boolean onBackPressed() {
		// Only the code page's visibility is checked. While it is shown, back goes to the number
		// page and the host does not close.
		if (smsDialog.getVisibility() != View.VISIBLE) {
			return false;
		}
		changeTo(2, -1, null);
		return true;
	}

	@Override
	public void onResult(Map result) {
		((ActivityInitInterface) activity).execCallback(new JSONObject(result).toString());
		activity.finish();
	}
}
