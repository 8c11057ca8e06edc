/*
 * Shows recommended friends in a paged list under a header that leads to the Wanyou app, and sends
 * an invite when a row is tapped. loadFriends asks DlgClickListener for the next batch, passing
 * friendCount as the number already received. handleRecommendResponse appends parsed users to
 * mContacts, advances friendCount and sets endReached from the server's end flag, while
 * onLoadFinished switches between the list, the empty tip and the failure screen. The requesting
 * flag keeps requests from overlapping: loadFriends sets it and onLoadFinished clears it.
 * Follow-up work such as loading more or reporting friend counts is posted to the handler rather
 * than done inline.
 */
package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.DispatcherImpl;
import com.qihoo.gamecenter.sdk.plugin.ResourceText;
import com.qihoo.gamecenter.sdk.plugin.StringKeys;
import com.qihoo.gamecenter.sdk.plugin.download.WanyouDownloadUtil;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.FriendListViewFactory;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.InviteRecordStore;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls.OnlineLoadingListener;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls.OnlineLoadingView;
import com.qihoo.gamecenter.sdk.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteRecommendFriendSubView extends LinearLayout implements
		View.OnClickListener {

	Activity mContext;
	Intent mIntent;
	ListView mListView;
	ContactsAdapter mAdapter;
	View mFooterView;

	private View mHeaderView;
	/**
	 * Records which qids were invited; it is handed to the adapter and written to by onClick.
	 */
	private InviteRecordStore mStore = new InviteRecordStore();
	SubCallback mCallback;
	private boolean autoLoadEnabled = true;
	/**
	 * Accumulates every page of InviteContact objects. onLoadFinished points the adapter at this
	 * same list, and loadFriends(false) empties it in place.
	 */
	ArrayList mContacts = new ArrayList();
	protected OnlineLoadingView loadingView = null;
	View emptyView;
	/**
	 * Running total of users received. It is sent as the offset of the next request, and
	 * updateFooter uses it to tell whether any page has arrived.
	 */
	private int friendCount = 0;
	boolean requesting;
	/**
	 * Set once the server reports no more pages; only a fresh loadFriends(false) clears it.
	 */
	boolean endReached;
	TextView mTip;
	/**
	 * Field initializers run before the constructor body, so the handler and the loading listener
	 * exist before the constructor wires them up.
	 */
	Handler handler = new RecommendHandler(this);
	private OnlineLoadingListener loadingClickListener = new LoadingClickListener(this);
	

	public InviteRecommendFriendSubView(Activity activity, Intent intent) {
		super(activity);
		mContext = activity;
		mIntent = intent;

		
		setOrientation(LinearLayout.VERTICAL);
		ResourceLoader skinManager = ResourceLoader.getInstance(activity);

		// header
		{
			LinearLayout headerView = new LinearLayout(activity);
			headerView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			headerView.setOrientation(LinearLayout.VERTICAL);

			RelativeLayout header1View = new RelativeLayout(activity);
			header1View.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(activity,
							64)));
			ResourceLoader.setBackgroundColors(header1View, Color.parseColor("#ffe9ce"), Color.parseColor("#ffe9ce"));
			headerView.addView(header1View);


			ImageView header1IconView = new ImageView(activity);
			// Gets a fixed id so the title text can be placed RIGHT_OF the logo within the
			// RelativeLayout.
			header1IconView.setId(10000062);
			RelativeLayout.LayoutParams header1IconParams = new RelativeLayout.LayoutParams(
					ScreenUtils.dip2px(activity, 48), ScreenUtils
							.dip2px(activity, 48));
			header1IconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			header1IconParams.leftMargin = ScreenUtils.dip2px(activity,
					8);
			header1IconView.setLayoutParams(header1IconParams);
			header1IconView.setScaleType(ImageView.ScaleType.FIT_XY);
			skinManager.setImage(header1IconView, "wanyou_logo.png", null);
			header1View.addView(header1IconView);

			TextView header1TextView = new TextView(activity);
			RelativeLayout.LayoutParams header1TextParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			header1TextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			header1TextParams.addRule(RelativeLayout.RIGHT_OF, 10000062);
			header1TextParams.leftMargin = ScreenUtils.dip2px(activity, 8);
			header1TextView.setLayoutParams(header1TextParams);
			header1TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			header1TextView.setTextColor(Color.parseColor("#333333"));
			header1TextView.setText("去玩友中邀请更多好友");
			header1View.addView(header1TextView);

			ImageView header1ArrowView = new ImageView(activity);
			RelativeLayout.LayoutParams header1ArrowParams = new RelativeLayout.LayoutParams(
					ScreenUtils.dip2px(activity, 14), ScreenUtils
							.dip2px(activity, 20));
			header1ArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			header1ArrowParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			header1ArrowParams.rightMargin = ScreenUtils.dip2px(activity,
					12);
			header1ArrowView.setLayoutParams(header1ArrowParams);
			header1ArrowView.setScaleType(ImageView.ScaleType.FIT_XY);
			skinManager.setStateDrawable(header1ArrowView, "right_arrow_normal.png",
					"right_arrow_down.png", "right_arrow_down.png", null);
			header1ArrowView.setDuplicateParentStateEnabled(true);
			header1View.addView(header1ArrowView);

			ImageView shadowImage = new ImageView(activity);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ScreenUtils.dip2px(activity, 4));
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			shadowImage.setLayoutParams(params);
			shadowImage.setScaleType(ImageView.ScaleType.FIT_XY);
			skinManager.setImage(shadowImage, "tab_indicator_shadow.9.png", null);
			headerView.addView(shadowImage);

			mHeaderView = headerView;
			addView(mHeaderView);
		}

		// listview+loading+tip
		{
			FrameLayout frameLayout = (FrameLayout) FriendListViewFactory.createContentFrame(activity);
		
			frameLayout.addView(FriendListViewFactory.createListView(activity));

			{
				skinManager = ResourceLoader.getInstance(activity);
				TextView empty = new TextView(activity);
				empty.setId(10000020);
				FrameLayout.LayoutParams emptyParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				emptyParams.gravity = Gravity.CENTER_HORIZONTAL;
				emptyParams.topMargin = ScreenUtils.dip2px(activity, 44);
				empty.setLayoutParams(emptyParams);
				skinManager.setTextDrawables(empty, null, null, "arrow.png", "default");
				empty.setText("尚未帮您找到推荐好友！\n不如，咱们去玩友中找找吧！");
				empty.setTextColor(Color.parseColor("#FF666666"));
				empty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				empty.setVisibility(View.GONE);
				empty.setGravity(Gravity.BOTTOM);

				frameLayout.addView(empty);
			}

			addView(frameLayout);

			// The list, tip and loading view are looked up by fixed ids, so these must match the
			// ids FriendListViewFactory assigns. The empty text's id was set just above.
			mListView = (ListView) this.findViewById(10000055);
			mAdapter = new ContactsAdapter(activity, mListView, false);

			mAdapter.setRecordStore(mStore);
			mAdapter.setClickListener(this);
			mAdapter.notifyDataSetInvalidated();

			mListView.setOnScrollListener(new ScrollListener(this, mAdapter));

			mFooterView = FriendListViewFactory
					.createFooterView(activity);
			mListView.addFooterView(mFooterView);
			mFooterView.findViewById(10000034).setOnClickListener(new FooterClickListener(this));

			// Does nothing here: friendCount is still 0, so updateFooter returns at its first
			// check.
			updateFooter(false, false);

			mListView.setAdapter(mAdapter);
			emptyView = this.findViewById(10000020);
			mTip = (TextView) this.findViewById(10000056);
			loadingView = (OnlineLoadingView) findViewById(10000021);
			loadingView.init();
			loadingView.setOnClickListener(loadingClickListener);
		}

		mHeaderView.setClickable(true);
		mHeaderView.setOnClickListener(this);

	}

	final void stopLoading() {
		// Runs on network loss and on failed loads. The empty tip is hidden so that only the
		// loading view's failure state shows.
		emptyView.setVisibility(View.GONE);
		loadingView.showFailed();
	}

	// Called when a request finishes: shows the list, or the empty tip when nothing was found.
	void onLoadFinished(boolean success) {
		// Cleared first, on success and failure alike, so a later loadFriends or loadMore can send
		// again.
		requesting = false;
		if (success) {
			loadingView.dismiss();
			if (mContacts.size() <= 0) {
				mListView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.VISIBLE);
				// The adapter is given mContacts once. Later pages are appended to that same list,
				// so a data-changed notice is enough.
				if (mAdapter.getData() != mContacts) {
					mAdapter.setData(mContacts);
				}
				mAdapter.notifyDataSetChanged();
			}
		} else {
			stopLoading();
		}
	}

	final void updateFooter(boolean show, boolean hasMore) {
		// Nothing happens before the first page arrives (friendCount 0), or before the footer and
		// list exist.
		if (mFooterView == null || friendCount <= 0 || mListView == null) {
			return;
		}

		// Once the end is reached, the footer is left to the handler's message 1 instead of being
		// toggled here. Otherwise show decides visibility, and hasMore picks the loading view or
		// the no-more view.
		if (endReached && handler != null) {
			handler.sendEmptyMessage(1);
		} else if (show) {
			mFooterView.setVisibility(View.VISIBLE);
			View loading = mFooterView.findViewById(10000030);
			View noMore = mFooterView.findViewById(10000033);
			loading.setVisibility(hasMore ? View.VISIBLE : View.GONE);
			noMore.setVisibility(hasMore ? View.GONE : View.VISIBLE);
		} else {
			mFooterView.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses one page into mContacts. Returns true only when errno is 0. A missing user field is
	 * taken as empty; a malformed page is swallowed and gives false.
	 */
	boolean handleRecommendResponse(JSONObject jsonResp) {

		int errno = -1;
		try {
			errno = jsonResp.optInt("errno", -1);
			if (errno == 0) {

				JSONObject data = jsonResp.getJSONObject("data");
				JSONArray list = data.getJSONArray("recommusers");
				int length = list.length();
				friendCount += length;

				for (int i = 0; i < length; i++) {

					JSONObject user = list.getJSONObject(i);
					InviteContact inContact = new InviteContact();
					inContact.qid = user.optString("qid", "");
					inContact.avatar = user.optString("avatar", "");
					inContact.nick = user.optString("nick", "");
					inContact.phone = user.optString("phone", "");
					inContact.desc = user.optString("desc", "");

					mContacts.add(inContact);
				}

				// end_state 为 1：服务器端已经没有更多好友，不再需要拉取
				int endState = data.optInt("end_state", 1);
				// A missing end_state defaults to 1, so such a page is treated as the last.
				if (1 == endState) {
					endReached = true;
					handler.sendEmptyMessage(1);
				}
				// Keeps fetching until at least 15 users are held or the server ends. For example,
				// a first page of 6 with end_state 0 posts another load; a second page of 10
				// brings the total to 16 and stops.
				if (mContacts.size() < 15 && !endReached) {
					handler.post(new LoadMoreTask(this));
				}

				if (mCallback != null) {
					// Friend counts reach FriendCountTask through the handler, and only when a
					// SubCallback is set.
					final int friendcount = data.optInt("friendnum", 0);
					final int maxfriendcount = data
							.optInt("maxfriendnum", 0);
					handler.post(new FriendCountTask(this, friendcount, maxfriendcount));
				}

				return true;
			} else if (4001 == errno) {
				if(mCallback != null){
					mCallback.onLoginExpired(
							"您的登录已经过期，请重新登录游戏。");
				}

			}
		} catch (Exception e) {

		}
		return false;
	}

	void removeFooter() {
		if (mFooterView != null && mListView != null) {
			mListView.removeFooterView(mFooterView);
		}
	}

	private void hideTip() {
		mTip.setVisibility(View.GONE);
	}

	void loadMore() {
		// The footer shows its loading row first, then loadFriends(true) appends the next page
		// without clearing.
		if (!requesting) {
			updateFooter(true, true);
			loadFriends(true);
		}
	}

	private void showFooterLoading() {
		updateFooter(true, true);
	}

	private boolean resetRequesting() {
		requesting = false;
		return false;
	}

	public final void loadFriends(boolean refresh) {

		if (requesting) {
			return;
		}

		// With no network the failure screen is shown and requesting stays false, so a retry can
		// proceed.
		if (!ScreenUtils.isNetworkConnected(mContext)) {
			stopLoading();
			return;
		}

		// refresh false starts over: the list is emptied in place, the offset and end flag reset,
		// the list scrolls to the top, and the footer is put back if removeFooter took it off.
		// refresh true keeps everything and only appends.
		if (!refresh) {
			mContacts.clear();
			mAdapter.notifyDataSetChanged();
			friendCount = 0;
			endReached = false;
			if (mListView != null) {
				mListView.setSelection(0);
				if (mListView.getFooterViewsCount() <= 0 && mFooterView != null) {
					mListView.addFooterView(mFooterView);
				}
			}
			emptyView.setVisibility(View.GONE);
			loadingView.showLoading();
		}
		// Set before the call, so a second loadFriends while this one is pending returns at the
		// first check.
		requesting = true;

		DlgClickListener.getInstance().requestRecommendFriends(mContext, new LoadFriendsCallback(this),
				friendCount);
	}

	@Override
	public void onClick(View view) {
		if (mHeaderView == view) {
			Activity fragmentActivity = mContext;
			// When Wanyou is installed, a network check comes first, then DownloadThreadTask runs
			// on a new thread. The Handler is created here on the click thread, so work posted to
			// it runs back on that thread.
			if (ScreenUtils.isWanyouInstalled(fragmentActivity)){
				if (!ScreenUtils.checkNetwork(mContext, ResourceText
						.getString(StringKeys.network_not_connected), null)) {
					LogUtil.log("Plugin.InviteRecommendFriendSubView", "net work inavailable return");
					return;
				}

				Handler handler = new Handler();
				DownloadClickTask openClickListener = new DownloadClickTask(this, fragmentActivity);
				new Thread(new DownloadThreadTask(fragmentActivity, openClickListener,
						handler)).start();
			}else{
				String btnText = "下载玩友";
				String dialogTitle = "立即下载";
				// When Wanyou is missing, the dialog offers install if the APK is already
				// downloaded, and download otherwise.
				if (WanyouDownloadUtil.isApkDownloaded(mContext)){
					btnText = "安装玩友";
					dialogTitle = "立即安装";
				}
				ScreenUtils.showInstallDialog(mContext, mIntent,
						btnText, "您尚未安装玩友，快快安装，就能找到更多小伙伴啦～",
						dialogTitle, "下次吧", new InstallDialogCallback(this));
			}
		}else{
			// Row views carry their InviteContact as the tag; any other view that is not the
			// header is ignored.
			if(view.getTag() instanceof InviteContact){
				InviteContact contact = (InviteContact)view.getTag();
				LogUtil.log("Plugin.InviteRecommendFriendSubView", "doInviteFriend qid = ", contact.qid);
					if (!ScreenUtils.checkNetwork(mContext, ResourceText.getString(StringKeys.network_not_connected), null)){
						LogUtil.log("Plugin.InviteRecommendFriendSubView", "net work inavailable return");
						return;
					}
					// The invite passes function code 19 to DispatcherImpl, with the contact's
					// qid, the orientation taken from the launching intent (false if absent), and
					// a from value marking this list.
					boolean isPortrait = mIntent.getBooleanExtra("screen_orientation", false);
					String qid = contact.qid;
					Intent inviteIntent = new Intent();
					inviteIntent.putExtra("function_code", 19);
					inviteIntent.putExtra("qid", qid);
					inviteIntent.putExtra("screen_orientation", isPortrait);
					inviteIntent.putExtra("from", "recomm");
					new DispatcherImpl().execute(mContext, 1, 19, inviteIntent, null);
					String pkgName = mContext.getPackageName();
					// The invite is recorded under this app's package name and the qid. The list
					// is then refreshed so the adapter, which holds the same store, redraws the
					// rows.
					mStore.addInviteRecord(pkgName, contact.qid, null);
					mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Needed for the friend-count and login-expired notices; without it handleRecommendResponse
	 * skips both.
	 */
	public void setSubCallback(SubCallback cb) {
		mCallback = cb;
	}
}
