/*
 * Forum page view: a vertical column with a title header above a WebViewer that fills the rest,
 * covered by a translucent progress overlay until the first load starts. The constructor ends by
 * calling loadForum, which hands a ForumUrlCallback bound to this view to ForumUrlTask. The static
 * loadForumPage takes a url, an rd value and a target url, tags the urls and loads a login url
 * built from them into the WebViewer. The tagged target is kept in forumUrl and read by goBack,
 * which stops instead of navigating back once that page is showing. Upload callbacks and the
 * file-chooser request code are only stored here for other classes to read.
 */
package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.plugin.ResourceText;
import com.qihoo.gamecenter.sdk.plugin.StringKeys;
import com.qihoo.gamecenter.paysdk.plugin.component.ProgressView;
import com.qihoo.gamecenter.sdk.plugin.task.ForumUrlTask;
import com.qihoo.gamecenter.sdk.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.UrlBuilder;
import com.qihoo.gamecenter.paysdk.plugin.web.view.WebViewer;

import java.util.HashMap;

public class BBSView extends FrameLayout implements BbsPage {

	/**
	 * Package-private so the static loadForumPage and the helper classes in this package can reach
	 * the view's parts.
	 */
	WebViewer webViewer;

	Activity activity;
	Intent intent;
	String pageUrl;
	int fileChooserRequestCode;
	ValueCallback uploadMsg;
	private LinearLayout contentLayout;
    ProgressView progressView;
    String forumUrl;

    /**
     * activity and intent are set before any child is built because every child and loadForum use
     * them; loadForum runs last, once webViewer and progressView exist, since loadForumPage checks
     * both.
     */
    public BBSView(Activity activity, Intent intent) {
		this(activity);
		this.activity = activity;
		this.intent = intent;
		pageUrl = intent.getStringExtra("page_url");
		contentLayout = new LinearLayout(this.activity);
		contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		addView(contentLayout);
		HeaderView headerView = new HeaderView(this.activity, this);
		headerView.setTitleText(ResourceText.getString(StringKeys.bbs_header_title));
		contentLayout.addView(headerView);
		webViewer = new WebViewer(this.activity);
		// Zero height with weight 1 gives the WebViewer all vertical space left below the header.
		webViewer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0,1.0f));
		webViewer.setOnWebViewClient(new ForumWebViewClient(this));
		webViewer.setOnWebChromeClient(new ForumWebChromeClient(this));
		contentLayout.addView(webViewer);
		progressView = new ProgressView(this.activity, null);
		// Alpha 80 of 255 gives a mostly see-through dark layer, and adding it after contentLayout
		// draws it on top of the header and page.
		progressView.setBackgroundColor(Color.argb(80, 40, 40, 40));
		progressView.setTipText(ResourceText.getString(StringKeys.loading_tip));
		progressView.show();
		addView(progressView);
		loadForum();
	}

    private BBSView(Context context) {
        super(context);
    }

	/**
	 * If webViewer or progressView is null, the activity is finished. An empty url hides the
	 * overlay and shows the WebViewer's load error with a LoadErrorListener. Any other url leads
	 * to a login url being loaded, with the overlay left as it is here.
	 */
	static void loadForumPage(BBSView view, String url, String rd, String targetUrl) {
		if (view.webViewer != null && view.progressView != null) {
			if (TextUtils.isEmpty(url)) {
				view.progressView.hide();
				view.webViewer.showLoadError(new LoadErrorListener(view));
			} else {
				String trimmedUrl = url.trim();
				// Append the source tag to the destination and target urls
				String destUrl = trimmedUrl.indexOf("?") == -1 ? trimmedUrl + "?tj=zhushou" : trimmedUrl + "&tj=zhushou";
				// forumUrl gets the same suffix as destUrl so goBack can compare it with the
				// loaded page; an empty or null targetUrl is stored unchanged, and goBack then
				// always delegates.
				view.forumUrl = targetUrl;
				if (!TextUtils.isEmpty(view.forumUrl)) {
					if (view.forumUrl.indexOf("?") == -1) {
						view.forumUrl = view.forumUrl + "?tj=zhushou";
					} else {
						view.forumUrl = view.forumUrl + "&tj=zhushou";
					}
				}
				LogUtil.debug("BBSView", new Object[]{"target = " + view.forumUrl});
				Activity activity = view.activity;
				HashMap map = new HashMap<>();
				map.put("destUrl", destUrl);
				map.put("rd", rd);
				map.put("method", "CommonAccount.loginToBrowser");
				// The WebViewer loads this built request url, carrying destUrl, rd and the login
				// method, rather than destUrl itself.
				String loginUrl = UrlBuilder.buildUrl(map, ScreenUtils.getAppKey(activity), null);
				LogUtil.debug("BBSView", new Object[]{"Forum Url: " + loginUrl});
				view.webViewer.loadUrl(loginUrl);
			}
		} else {
			view.activity.finish();
		}
	}

    @Override
	public final void pauseView() {
		webViewer.onPause();
	}

	public void setFileChooserActivityCode(int requestCode) {
		fileChooserRequestCode = requestCode;
	}

	/**
	 * Returns false and stops loading when the current url equals forumUrl exactly, so any extra
	 * query or fragment counts as a different page; otherwise the result of the WebViewer's own
	 * goBack is returned.
	 */
	public final boolean goBack() {
		if (!TextUtils.isEmpty(forumUrl)) {
			String currentUrl = webViewer.getCurrentUrl();
			if (!TextUtils.isEmpty(currentUrl) && forumUrl.equals(currentUrl)) {
				webViewer.stopLoading();
				return false;
			}
		}
		return webViewer.goBack();
	}

	public final void pauseWebView() {
		webViewer.onPause();
	}

	public final void resumeWebView() {
		webViewer.onResume();
	}

	public final void destroyWebView() {
		webViewer.destroy();
	}

	/**
	 * Stores the file-upload callback that getUploadMsg later returns; null clears it.
	 */
	public void setUploadMsg(ValueCallback valueCallback) {
		uploadMsg = valueCallback;
	}

	public final ValueCallback getUploadMsg() {
		return uploadMsg;
	}


	final void loadForum() {
        new ForumUrlTask(activity).request(new ForumUrlCallback(this));
    }

}
