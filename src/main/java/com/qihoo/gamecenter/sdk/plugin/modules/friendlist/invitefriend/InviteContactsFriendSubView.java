/*
 * Shows the phone contacts the user can invite, with a search bar, an empty-state tip, a loading
 * view and a contacts-permission screen stacked in one frame. checkContactsPermission is the entry
 * point: without authorization it shows the permission screen, otherwise it starts a search with
 * an empty keyword. Searches and invites go out through DispatcherImpl with function codes 25 and
 * 19, and showContacts turns a returned JSON array into list rows. The package-level static
 * helpers and fields let the separate handler, watcher and callback classes reach this view's
 * private methods and shared state, such as searchKeyword and inviteAllPending.
 */
package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.DispatcherImpl;
import com.qihoo.gamecenter.sdk.plugin.ResourceText;
import com.qihoo.gamecenter.sdk.plugin.StringKeys;
import com.qihoo.gamecenter.sdk.plugin.download.WanyouDownloadUtil;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.FriendInfo;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.FriendListViewFactory;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.InviteRecordStore;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls.OnlineLoadingListener;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls.OnlineLoadingView;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.dialog.ContactActionDialog;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.AccountUtil;
import com.qihoo.gamecenter.sdk.plugin.utils.ChannelUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.ContactsHelper;
import com.qihoo.gamecenter.sdk.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.plugin.utils.ContactsAuthUtil;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the clear icon, the search button and every list row, because the adapter is
 * given this view as its click listener.
 */
public class InviteContactsFriendSubView extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Shared with the adapter, so a contact marked invited here is drawn as invited after the next
	 * refresh.
	 */
	InviteRecordStore inviteRecords = new InviteRecordStore();
	/**
	 * Set by showContacts from whether a non-empty second argument was passed, so it records
	 * whether the shown list came from a keyword search.
	 */
	boolean searchEmpty = true;
	/**
	 * Reused for every result: showContacts clears and refills this same list object rather than
	 * making a new one.
	 */
	private ArrayList inviteItems = new ArrayList();
	/**
	 * Gets message 1 carrying a keyword from the search button, and message 2 from showTip one
	 * second later.
	 */
	Handler handler = new SearchHandler(this);
	/**
	 * Only read in this file, by the search button click.
	 */
	String searchKeyword = "";
	/**
	 * Every path in this file sets this to false and none sets it to true.
	 */
	protected boolean isLoading;
	protected OnlineLoadingView loadingView = null;
	SubCallback subCallback = null;

	private OnlineLoadingListener loadingClickListener = new ContactsLoadingClickListener(
			this);
	/**
	 * Set to true when the search button is pressed and cleared by resetInviteAllPending.
	 */
	boolean inviteAllPending = false;
	Activity activity;
	Intent intent;
	EditText searchEdit;
	TextView tipView;
	ContactsAdapter adapter;
	Button searchButton;
	private View contentLayout;
	private ListView listView;
	private View clearButton;
	View emptyView;
	private View searchBar;
	private ImageView shadowView;
	private InviteFriendContactsAuthView authView;
	private View authContainer;

	/**
	 * Builds the whole view tree in code and only then looks views up by id, since findViewById
	 * finds nothing until the frame has been added to this view. Ids 10000055, 10000056 and
	 * 10000021 are not set here, so the list, tip and loading views must come from the layouts
	 * FriendListViewFactory builds.
	 */
	public InviteContactsFriendSubView(Activity activity, Intent intent) {
		super(activity);

		this.activity = activity;
		this.intent = intent;

		setOrientation(LinearLayout.VERTICAL);
		FrameLayout frameLayout = new FrameLayout(activity);
		android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		frameLayout.setLayoutParams(layoutparams);
		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		ResourceLoader resourceLoader = ResourceLoader
				.getInstance(activity);

		LinearLayout searchBarLayout = new LinearLayout(activity);
		android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		searchBarLayout.setOrientation(LinearLayout.VERTICAL);
		searchBarLayout.setLayoutParams(layoutparams1);

		LinearLayout searchRow = new LinearLayout(activity);
		// This id, like the ids below, is used later to find the view again with findViewById.
		searchRow.setId(10000052);
		LinearLayout.LayoutParams layoutparams2 = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ScreenUtils.dp(activity, 48));
		searchRow.setLayoutParams(layoutparams2);
		searchRow.setOrientation(LinearLayout.HORIZONTAL);
		searchRow.setGravity(Gravity.CENTER_VERTICAL);
		searchRow.setPadding(ScreenUtils.dp(activity, 8), 0,
				ScreenUtils.dp(activity, 8), 0);

		RelativeLayout relativeLayout = new RelativeLayout(activity);
		android.widget.LinearLayout.LayoutParams layoutparams4 = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ScreenUtils.dp(activity, 32));
		layoutparams4.weight = 1;
		relativeLayout.setLayoutParams(layoutparams4);
		// The right padding keeps the edit text and the clear icon clear of the rounded edge of
		// the nine-patch background.
		relativeLayout.setPadding(0, 0, ScreenUtils.dp(activity, 6), 0);
		resourceLoader.setImage(relativeLayout,
				"qihoo_invite_search_bg.9.png", "default");

		searchRow.addView(relativeLayout);

		ImageView imageView = new ImageView(activity);
		imageView.setId(10000057);
		android.widget.RelativeLayout.LayoutParams layoutparams6 = new android.widget.RelativeLayout.LayoutParams(
				ScreenUtils.dp(activity, 28), ScreenUtils.dp(activity, 28));
		layoutparams6.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutparams6.leftMargin = ScreenUtils.dp(activity, 6);
		imageView.setLayoutParams(layoutparams6);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		resourceLoader.setImage(imageView,
				"qihoo_title_search_icon.png", null);

		relativeLayout.addView(imageView);

		EditText et = new EditText(activity);
		et.setId(10000053);
		RelativeLayout.LayoutParams edParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Puts the text to the right of the search icon, which has id 10000057, so the icon and
		// the text never overlap.
		edParams.addRule(RelativeLayout.RIGHT_OF, 10000057);
		edParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		et.setLayoutParams(edParams);
		et.setIncludeFontPadding(false);
		et.setHintTextColor(Color.parseColor("#999999"));
		et.setGravity(Gravity.CENTER_VERTICAL);
		et.setBackgroundColor(Color.TRANSPARENT);
		et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		et.setHint("搜索好友");
		et.setSingleLine(true);
		et.setFocusable(true);
		relativeLayout.addView(et);

		ImageView im = new ImageView(activity);
		im.setId(10000054);
		RelativeLayout.LayoutParams clearParams = new RelativeLayout.LayoutParams(ScreenUtils.dp(activity, 20),
				ScreenUtils.dp(activity, 20));
		clearParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		clearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		clearParams.rightMargin = ScreenUtils.dp(activity, 6);
		im.setLayoutParams(clearParams);
		// Starts hidden; nothing in this file makes it visible again.
		im.setVisibility(View.GONE);
		resourceLoader
				.setImage(im, "qihoo_title_search_delete_normal.png",
						"qihoo_title_search_delete_press.png", null, "default");
		relativeLayout.addView(im);

		Button btnSearch = new Button(activity);
		btnSearch.setId(10000058);
		LinearLayout.LayoutParams layoutparams7 = new LinearLayout.LayoutParams(ScreenUtils.dp(activity, 48),
				ScreenUtils.dp(activity, 32));
		layoutparams7.leftMargin = ScreenUtils.dp(activity, 8);
		btnSearch.setLayoutParams(layoutparams7);
		resourceLoader.setImage(btnSearch, "search_btn_bg_normal.9.png", "search_btn_bg_pressed.9.png",
				"search_btn_bg_pressed.9.png", null);
		btnSearch.setText("搜索");
		btnSearch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		btnSearch.setTextColor(Color.WHITE);
		// Nothing in this file makes the search button visible again.
		btnSearch.setVisibility(GONE); // default is gone
		searchRow.addView(btnSearch);

		searchBarLayout.addView(searchRow);
		ImageView imageview = new ImageView(activity);
		imageview.setId(10000127);
		LinearLayout.LayoutParams layoutparams9 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dp(activity, 4));
		imageview.setLayoutParams(layoutparams9);
		imageview.setScaleType(ImageView.ScaleType.FIT_XY);
		resourceLoader.setImage(imageview, "tab_indicator_shadow.9.png", null);
		searchBarLayout.addView(imageview);
		linearLayout.addView(searchBarLayout);

		// The factory layout is cast to FrameLayout, so the empty tip added next sits on top of
		// the list area inside that frame.
		FrameLayout emptyLayout = (FrameLayout) FriendListViewFactory.createListLayout(activity);
		TextView tv = new TextView(activity);
		android.widget.FrameLayout.LayoutParams layoutparams12 = new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutparams12.gravity = Gravity.CENTER_HORIZONTAL;
		layoutparams12.topMargin = ScreenUtils.dp(activity, 44);
		tv.setLayoutParams(layoutparams12);
		tv.setPadding(ScreenUtils.dp(activity, 10), 0,
						ScreenUtils.dp(activity, 10), 0);
		emptyView = tv;
		emptyLayout.addView(emptyView);
		linearLayout.addView(emptyLayout);

		frameLayout.addView(linearLayout);
		View loadingLayout = FriendListViewFactory
				.createLoadingLayout(activity);
		frameLayout.addView(loadingLayout);

		// The permission view sits last in the frame, so it is drawn above the list and the
		// loading layout. It is wrapped in a ScrollView so a tall permission screen can scroll.
		authView = new InviteFriendContactsAuthView(activity);
		ScrollView scrollView = new ScrollView(activity);
		FrameLayout.LayoutParams authLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollView.setLayoutParams(authLayoutParams);
		authView.setVisibility(GONE);
		scrollView.addView(authView);
		frameLayout.addView(scrollView);

		addView(frameLayout);

		authContainer = scrollView;
		contentLayout = linearLayout;
		listView = (ListView) findViewById(10000055);

		listView.setOnScrollListener(new ListScrollListener(this));

		boolean showCheckbox = true;
		// The adapter needs the list view, and here it is the third argument that turns the row
		// checkboxes on.
		adapter = new ContactsAdapter(activity, listView, showCheckbox);
		adapter.setInviteRecords(inviteRecords);
		adapter.setClickListener(this);
		adapter.notifyDataSetInvalidated();
		listView.setAdapter(adapter);

		clearButton = findViewById(10000054);
		searchEdit = (EditText) findViewById(10000053);
		searchBar = findViewById(10000052);
		TextView tipText = (TextView) emptyView;
		tipText.setText("您的通讯录空空如也，从推荐好友页面进入玩友加好友吧～");

		shadowView = (ImageView) findViewById(10000127);
		tipView = (TextView) findViewById(10000056);
		// The search box stays disabled and hidden until showContacts has at least one contact to
		// show.
		searchEdit.setEnabled(false);
		searchBar.setVisibility(View.GONE);
		searchButton = (Button) findViewById(10000058);
		loadingView = (OnlineLoadingView) findViewById(10000021);
		loadingView.init();
		loadingView.setOnClickListener(loadingClickListener);
		clearButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		authView.setCallback(new AuthCallback(this));
		searchButton.setOnClickListener(this);

	}

	// Opens the Wanyou app when it is installed, otherwise offers to download or install it
	static void handleFriendLimit(InviteContactsFriendSubView view, Context context) {
		if (!ScreenUtils.isWanyouInstalled(context)) {
			String title = "下载玩友";
			String positiveText = "立即下载";
			if (WanyouDownloadUtil.isDownloaded(view.activity)) {
				positiveText = "立即安装";
				title = "安装玩友";
			}
			ScreenUtils.showConfirmDialog(view.activity, view.intent, title,
					"您的好友数量已达上限，可以到玩友中管理好友",
					positiveText, "下次吧", new FriendLimitDialogListener(view));
		} else {
			ScreenUtils.launchWanyou(context);
		}
	}

	/**
	 * Package-level bridge so the listener and callback classes can start an invite without
	 * reaching the private method.
	 */
	static void invite(InviteContactsFriendSubView view, InviteContact contact) {
		view.inviteContact(contact);
	}

	/**
	 * Passes inviteAll as true, unlike the first load in checkContactsPermission, which passes
	 * false.
	 */
	static void search(InviteContactsFriendSubView view, String keyword) {
		view.searchContacts(keyword, true);
	}

	/**
	 * Does nothing but log when there is no network. Otherwise it sends function 19 with the
	 * phone, nickname, the sms text from the starting intent and the orientation flag. It also
	 * marks the contact invited and refreshes the rows at once, before InviteResultCallback has
	 * heard back.
	 */
	private void inviteContact(InviteContact contact) {
		LogUtil.log("Plugin.InviteContactsFriendSubView",
				"doInviteFriend Entry! phone = ", contact.phone);
		if (!ScreenUtils.checkNetwork(activity, ResourceText
				.getString(StringKeys.network_not_connected), null)) {
			LogUtil.log("Plugin.InviteContactsFriendSubView",
					"net work inavailable return");
		} else {
			String sms = intent.getStringExtra("sms");
			boolean portrait = intent.getBooleanExtra("screen_orientation",
					false);
			String phone = contact.phone;
			String nickName = contact.nickName;
			Intent data = new Intent();
			data.putExtra("function_code", 19);
			data.putExtra("phones", phone);
			data.putExtra("sms", sms);
			data.putExtra("nick_name", nickName);
			data.putExtra("screen_orientation", portrait);
			new DispatcherImpl().execute(activity, 1, 19, data, new InviteResultCallback(this, contact));
			// The invite record is keyed by the host package name, the contact's qid and the
			// phone.
			inviteRecords.markInvited(activity.getPackageName(), contact.qid, contact.phone);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a LIKE pattern from the keyword with any percent sign escaped as slash-percent: the
	 * keyword a%b becomes %a/%b% and the empty keyword becomes %%. The pattern goes out under the
	 * key nike_like with function code 25. The loading view stays visible until showContacts hides
	 * it.
	 */
	private void searchContacts(String keyword, boolean inviteAll) {

		emptyView.setVisibility(View.GONE);
		loadingView.showLoading();
		isLoading = false;
		// Channel data is initialised from the host intent before the token is read, on every
		// search.
		ChannelUtils.init(activity, intent);
		String accessToken = AccountUtil.getAccessToken();
		String nikeLike = "%" + keyword.replace("%", "/%") + "%";
		boolean portrait = intent.getBooleanExtra("screen_orientation", false);
		boolean isExclude = intent.getBooleanExtra("exclude_other_game_friends", false);
		Intent data = new Intent();
		data.putExtra("access_token", accessToken);
		data.putExtra("screen_orientation", portrait);
		data.putExtra("function_code", 25);
		data.putExtra("nike_like", nikeLike);
		data.putExtra("exclude_other_game_friends", isExclude);
		SearchResultCallback callback = new SearchResultCallback(this, keyword, inviteAll);
		new DispatcherImpl().execute(activity, 1, 25, data, callback);
	}

	/**
	 * Leaves the search bar as it is, so a search that matches nothing still lets the user type a
	 * new keyword.
	 */
	private void showEmptyView() {
		contentLayout.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		shadowView.setVisibility(View.GONE);
	}

	// Shows the tip text and schedules message 2 on the handler after one second
	static void showTip(InviteContactsFriendSubView view, String text) {
		view.tipView.setVisibility(View.VISIBLE);
		view.tipView.setText(text);
		Message msg = view.handler.obtainMessage(2);
		view.handler.sendMessageDelayed(msg, 1000L);
	}

	final void hideTip() {
		tipView.setVisibility(View.GONE);
	}

	/**
	 * Always returns false, so a caller can clear the flag and return the result in one statement.
	 */
	static boolean resetInviteAllPending(InviteContactsFriendSubView view) {
		view.inviteAllPending = false;
		return false;
	}

	/**
	 * ContactsAuthUtil is initialised on every call, so repeated calls check the permission again.
	 * On success the content is made visible before searchContacts shows the loading view over it.
	 */
	public final void checkContactsPermission() {
		ContactsAuthUtil.init();

		if (!ContactsAuthUtil.isAuthorized(activity)) {
			loadingView.hideLoading();
			contentLayout.setVisibility(View.GONE);
			authView.setVisibility(View.VISIBLE);
			authContainer.setVisibility(View.VISIBLE);
		} else {
			ScreenUtils.onContactsAuthorized(activity);
			authView.setVisibility(View.GONE);
			authContainer.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			searchContacts("", false);
		}

	}

	/**
	 * Expects JSON such as {"data":{"contactsSettingChanged":true}}. A missing data object makes
	 * getJSONObject throw, and that and any other exception is caught and ignored, so bad input
	 * changes nothing.
	 */
	public final void handleSettingChanged(String param) {
		try {
			JSONObject jsonObject = new JSONObject(param);
			JSONObject data = jsonObject.getJSONObject("data");
			boolean changed = data.optBoolean("contactsSettingChanged", false);

			if (changed) {
				checkContactsPermission();
			}
		} catch (Exception exception) {

		}
	}

	/**
	 * Any non-empty param counts as a keyword search. Only entries whose group is exactly contacts
	 * become rows: an array of three entries where one has group contacts yields one row. An empty
	 * array and an array with no contacts entries both end in the empty view with the loading view
	 * hidden. The other FriendInfo fields are parsed but only face, nick, phone and qid are copied
	 * into the rows.
	 */
	protected final void showContacts(JSONArray jsonArray, String param)
			throws JSONException {
		if (TextUtils.isEmpty(param)) {
			searchEmpty = true;
		} else {
			searchEmpty = false;
		}

		inviteItems.clear();

		hideTip();
		if (jsonArray.length() == 0) {
			showEmptyView();
			isLoading = false;
			loadingView.hideLoading();
		} else {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				FriendInfo friend = new FriendInfo();
				friend.qid = jsonObject.optString("qid", "");
				friend.nick = jsonObject.optString("nick", "");
				friend.phone = jsonObject.optString("phone", "");
				friend.face = jsonObject.optString("face", "");
				// A missing or non-numeric sortkey defaults to 0, and is_invited counts as invited
				// only when it equals 1.
				friend.sortKey = jsonObject.optInt("sortkey", 0);
				friend.invited = (jsonObject.optInt("is_invited", 0) == 1);
				friend.group = jsonObject.optString("group", "");
				friend.weiboNick = jsonObject.optString("weibonick", "");
				friend.uid = jsonObject.optString("uid", "");
				friend.iconUrl = friend.face;
				if (!friend.group.equals("contacts"))
					continue;

				InviteContact contact = new InviteContact();
				contact.face = friend.face;
				contact.nickName = friend.nick;
				contact.phone = friend.phone;
				contact.qid = friend.qid;
				inviteItems.add(contact);
			}

			if (inviteItems.size() <= 0) {
				showEmptyView();
				isLoading = false;
				loadingView.hideLoading();
			} else {
				searchBar.setVisibility(View.VISIBLE);
				searchEdit.setEnabled(true);
				loadingView.hideLoading();
				isLoading = false;
				emptyView.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				// This is a check on object identity: once the adapter holds this list object,
				// later results that refill the same list do not call setItems again.
				if (adapter.getItems() != inviteItems) {
					adapter.setItems(inviteItems);
				}

				// The invalidate call is followed by a changed call so the list redraws from the
				// current list contents.
				adapter.notifyDataSetInvalidated();
				adapter.notifyDataSetChanged();

			}
		}

	}

	@Override
	public void onClick(View v) {
		// Only the text is cleared here; no search is started in this method.
		if (v == clearButton) {
			searchEdit.setText("");
		} else if (searchButton == v) {
			// The search goes through the handler with the current searchKeyword rather than
			// calling searchContacts directly.
			Message msg = handler.obtainMessage(1, searchKeyword);
			handler.sendMessage(msg);
			inviteAllPending = true;
		} else {
			Object tag = v.getTag();
			// Rows carry their InviteContact as the view tag, and clicks on views with any other
			// tag are ignored.
			if (tag instanceof InviteContact) {
				InviteContact contact = (InviteContact) tag;
				// When contacts permission is granted the user first picks an action in
				// ContactActionDialog; otherwise the invite is sent straight away.
				if (ContactsHelper.hasPermission(activity)) {
					new ContactActionDialog(activity, new ContactMenuDialog(this, contact)).show();
				} else {
					inviteContact(contact);
				}
			}
		}
	}

	/**
	 * Stored only; nothing in this file calls the callback.
	 */
	public void setSubCallback(SubCallback subCallback) {
		this.subCallback = subCallback;
	}


}
