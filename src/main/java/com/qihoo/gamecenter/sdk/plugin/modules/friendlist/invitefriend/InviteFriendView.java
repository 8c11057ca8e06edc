package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls.TabItem;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls.TabSelectionListener;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls.ViewPagerTabView;
import com.qihoo.gamecenter.sdk.plugin.utils.AccountUtil;
import com.qihoo.gamecenter.sdk.plugin.utils.ContactsAuthManager;
import com.qihoo.gamecenter.sdk.plugin.utils.ContactsHelper;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.ToastUtils;

import org.json.JSONObject;

/**
 * The invite-friend screen (function code 54): a title with the friend count, then two tabs,
 * recommended friends and address-book contacts. A login expiry ends the screen with errno 4001.
 */
public class InviteFriendView extends LinearLayout implements TabSelectionListener, SubCallback {
	final Activity activity;
	final TextView title;
	final InviteRecommendFriendSubView recommendView;
	final InviteContactsFriendSubView contactsView;
	final ViewPagerTabView tabView;
	private boolean contactsShown;

	public InviteFriendView(Activity activity, Intent intent) {
		super(activity);
		this.activity = activity;
		// Account state is initialized from the intent before the tabs are built and start
		// loading.
		AccountUtil.init(intent);
		setOrientation(VERTICAL);
		title = label("邀请好友");
		title.setBackgroundColor(Color.parseColor("#ff7e00"));
		title.setTextColor(Color.WHITE);
		addView(title, -1, ScreenUtils.dip2px(activity, 44));
		recommendView = new InviteRecommendFriendSubView(activity, intent);
		contactsView = new InviteContactsFriendSubView(activity, intent);
		// Both tabs report here: the count goes into the title, a login expiry ends the screen.
		recommendView.setSubCallback(this);
		contactsView.setSubCallback(this);
		tabView = new ViewPagerTabView(activity, 0, this);
		tabView.addTab(new TabItem(label("推荐好友"), recommendView));
		tabView.addTab(new TabItem(label("通讯录好友"), contactsView));
		tabView.setupViews();
		addView(tabView, -1, -1);
		tabView.selectFirstTab();
		// Only the first tab loads up front; the contacts wait until their tab is first selected.
		recommendView.loadFriends(false);
	}

	private TextView label(String text) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.parseColor("#333333"));
		return view;
	}

	public void onTabSelected(TabItem tab) {
		((TextView) tab.tabView).setTextColor(Color.parseColor("#ff7e00"));
		// contactsShown makes the permission check run on the first selection only, not on every
		// return to the tab.
		if (tab.pageView == contactsView && !contactsShown) {
			contactsShown = true;
			contactsView.checkContactsPermission();
		}
	}

	/** The system allowed the address book after the consent: it goes to the friend service, then the contacts list again. */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The request code and results are not read; only the current permission state decides.
		if (ContactsHelper.hasPermission(activity)) {
			ContactsAuthManager.getInstance().applyAuth(activity, contactsView::checkContactsPermission);
		}
	}

	public void onTabUnselected(TabItem tab) {
		((TextView) tab.tabView).setTextColor(Color.parseColor("#333333"));
	}

	public void onLoginExpired(String msg) {
		ToastUtils.showToast(activity, msg);
		// Fallback answer in case building the JSON with the message fails.
		String result = "{\"errno\":4001}";
		try {
			result = new JSONObject().put("errno", 4001).put("errmsg", msg).toString();
		} catch (Exception e) {
		}
		((ActivityInitInterface) activity).execCallback(result);
		// The host gets the answer before the activity finishes.
		activity.finish();
	}

	public void onFriendCount(int count, int max) {
		// Example: 12 friends of at most 50 shows 邀请好友（12/50）.
		title.setText("邀请好友（" + count + "/" + max + "）");
	}

	/** Starts the host on function code 68: download and install Wanyou. */
	public static void startWanyouDownload(android.content.Context activity, Intent from) {
		Intent intent = new Intent();
		intent.putExtra("function_code", 68);
		// Only the orientation flag is carried over, false when absent.
		intent.putExtra("screen_orientation", from.getBooleanExtra("screen_orientation", false));
		intent.setClassName(activity, "com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity");
		activity.startActivity(intent);
	}
}
