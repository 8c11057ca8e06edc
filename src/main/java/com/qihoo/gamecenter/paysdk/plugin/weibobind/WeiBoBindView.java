/*
 * Builds a full-screen vertical layout around a WebViewEx that shows the page named by the
 * launching intent's "weibo_bind_url" extra. When that extra is empty it reports "false" through
 * the activity's ActivityInitInterface callback and finishes the activity. Otherwise it configures
 * the web view, adds a WeiBoBindWebViewClient and a JavaScript bridge, sets cookies, and hands the
 * actual load to a LoadUrlHandler message.
 */
package com.qihoo.gamecenter.paysdk.plugin.weibobind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.paysdk.plugin.web.view.CookieHelper;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.garvotor.outsdk.component.WebViewEx;

public class WeiBoBindView extends LinearLayout {
    private WebViewEx webView;
    private Intent intent;
    private Activity activity;
    private LoadUrlHandler handler;
    private String url;

    public WeiBoBindView(Context context, Intent intent) {
        super(context);
        this.intent = intent;
        // The context must be an Activity; any other context fails here with a ClassCastException.
        activity = (Activity) context;
        webView = new WebViewEx(activity);
        String sinaUrl = this.intent.getStringExtra("weibo_bind_url");
        // A missing extra and an empty string are treated the same way.
        if(TextUtils.isEmpty(sinaUrl)){
            ((ActivityInitInterface) activity).execCallback("false");
            activity.finish();
        }else{
            webView.setLayoutParams(new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    		webView.getSettings().setJavaScriptEnabled(true);
    		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    		webView.getSettings().setSavePassword(false);
    		webView.getSettings().setSaveFormData(false);
    		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    		webView.setWebChromeClient(new WebChromeClient());
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
                // removeJavascriptInterface only exists from API 11, hence the version guard.
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
            }
    		webView.setWebViewClient(new WeiBoBindWebViewClient(this));
    		// Scripts in the loaded page can reach this object under the name
    		// "WeboBindWebViewObj".
    		webView.addJavascriptInterface(new WeiBoBindJsInterface(activity), "WeboBindWebViewObj");
    	    CookieHelper.setCookies(activity, "http://i.account.example");
    	    url = sinaUrl;
    	    handler = new LoadUrlHandler(webView, url);
    	    // load the url shortly after the view is set up
    	    handler.sendEmptyMessageDelayed(1, 200L);
        }
        // Runs on both paths, so even when the activity is finishing, the unconfigured web view is
        // still added.
        this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        this.setOrientation(LinearLayout.VERTICAL);
        addView(webView);
    }
}
