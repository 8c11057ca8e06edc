/*
 * Builds a fixed-size dialog for binding a phone number to a weibo login, and runs the bind and
 * login steps that follow it. The constructor lays out a title, an icon, two tip lines, a bind
 * button and a close button, and both buttons share one click listener. show() stores the weibo
 * details from its params. doOnkeyBind() hands those details to WeiboPhoneBinder with a
 * OneKeyBindListener, and doWeiboLogin() starts a WeiboLoginTask with a WeiboLoginResultListener.
 * doOnWeiboLoginFine() turns a login reply into a state code for loginCallback and, on success,
 * passes the JSON to the host activity and finishes it.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.login.view.ManualLoginProgress;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.ResourceText;
import com.qihoo.gamecenter.sdk.plugin.StringKeys;
import com.qihoo.gamecenter.sdk.plugin.login.LoginRecord;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboLoginInfo;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboLoginRequest;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboLoginTask;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboParamsBuilder;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboPhoneBinder;
import com.qihoo.gamecenter.sdk.plugin.session.LoginSession;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

import java.util.Map;

import org.json.JSONObject;

public class WeiboBindPhoneCheckDlg extends LinearLayout implements LoginDialogView {
    /**
     * Set through setManualLoginProgress. doOnkeyBind calls show on it without a null check, so it
     * must be set before a bind starts; hide() does tolerate null here.
     */
    ManualLoginProgress progress;
    /**
     * Null until show() gets a non-empty weibo_info. A later show() without one keeps the earlier
     * value.
     */
    WeiboLoginInfo weiboInfo;
    Activity activity;
    Intent intent;
    String token;
    LoginCallback loginCallback;
    Button bindButton;
    ImageView closeButton;//关闭按钮
    private ResourceLoader skinLoader;
    /**
     * One listener instance is set on both bindButton and closeButton, so it receives both kinds
     * of click.
     */
    private OnClickListener clickListener = new BindClickListener(this);

    /**
     * The context must be an Activity, because it is cast at once; a non-Activity context throws
     * ClassCastException here. Every skin lookup in this constructor is passed the same token.
     */
    public WeiboBindPhoneCheckDlg(Context context, String token, Intent intent,LoginCallback loginCallback) {
        super(context);
        this.activity = (Activity)context;
        this.intent = intent;
        this.token = token;
        this.loginCallback = loginCallback;
        skinLoader = ResourceLoader.getInstance(this.activity);
        this.setLayoutParams(new RelativeLayout.LayoutParams(
                ScreenUtils.dipToPx(this.activity, 320), RelativeLayout.LayoutParams.WRAP_CONTENT));
        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.VERTICAL);
        Activity a = this.activity;

        //背景区
        RelativeLayout bg = new RelativeLayout(a);
        skinLoader.setBackground(bg, "login_bg.9.png",token);
        //标题区
        ImageView loginLogo = new ImageView(a);
        // The views are chained with BELOW rules keyed by these ViewIds ordinals, so title, icon,
        // tip, tip2 and button stack in that order. The ordinals must stay distinct within bg for
        // the chain to resolve.
        loginLogo.setId(ViewIds.WEIBOPHONE_BIND_CHECK_TITLE.ordinal());
        RelativeLayout.LayoutParams loginLogoLP = new RelativeLayout.LayoutParams(ScreenUtils.dipToPx(a, 92),
                ScreenUtils.dipToPx(a, 16));
        loginLogoLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        loginLogoLP.topMargin = ScreenUtils.dipToPx(a, 22);
        loginLogoLP.bottomMargin = ScreenUtils.dipToPx(a, 20);
        skinLoader.setBackground(loginLogo, "phone_bind_weibo_title.png", token);
        loginLogo.setLayoutParams(loginLogoLP);
        bg.addView(loginLogo);
        //手机logo区
        ImageView phoneLogo = new ImageView(a);
        phoneLogo.setId(ViewIds.WEIBOPHONE_BIND_CHECK_ICON.ordinal());
        RelativeLayout.LayoutParams phoneLogoLP = new RelativeLayout.LayoutParams(ScreenUtils.dipToPx(a, 95),
                ScreenUtils.dipToPx(a, 23));
        phoneLogoLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        phoneLogoLP.addRule(RelativeLayout.BELOW, ViewIds.WEIBOPHONE_BIND_CHECK_TITLE.ordinal());
        phoneLogoLP.bottomMargin = ScreenUtils.dipToPx(a, 20);
        skinLoader.setBackground(phoneLogo, "phone_bind_weibo.png", token);
        phoneLogo.setLayoutParams(phoneLogoLP);
        bg.addView(phoneLogo);

        TextView txt_tip = new TextView(a);
        txt_tip.setId(ViewIds.WEIBOPHONE_BIND_CHECK_TIP.ordinal());
        txt_tip.setTextColor(Color.parseColor("#000000"));
        txt_tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        txt_tip.setText(ResourceText.getString(StringKeys.weibophone_bind_tip));
        RelativeLayout.LayoutParams tipLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tipLp.addRule(RelativeLayout.BELOW, ViewIds.WEIBOPHONE_BIND_CHECK_ICON.ordinal());
        tipLp.bottomMargin = ScreenUtils.dipToPx(a, 6);
        txt_tip.setLayoutParams(tipLp);
        bg.addView(txt_tip);

        TextView txt_tip2 = new TextView(a);
        txt_tip2.setId(ViewIds.WEIBOPHONE_BIND_CHECK_TIP2.ordinal());
        txt_tip2.setTextColor(Color.parseColor("#999999"));
        txt_tip2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        txt_tip2.setText(ResourceText.getString(StringKeys.weibophone_bind_tip2));
        RelativeLayout.LayoutParams tip2Lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        tip2Lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tip2Lp.addRule(RelativeLayout.BELOW, ViewIds.WEIBOPHONE_BIND_CHECK_TIP.ordinal());
        tip2Lp.bottomMargin = ScreenUtils.dipToPx(a, 10);
        txt_tip2.setLayoutParams(tip2Lp);
        bg.addView(txt_tip2);

        bindButton = new Button(a);
        bindButton.setTextColor(Color.parseColor("#ffffff"));
        bindButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        bindButton.setText(ResourceText.getString(StringKeys.weibophone_bind_onkeybind));
        RelativeLayout.LayoutParams bindBtnLp = new RelativeLayout.LayoutParams(ScreenUtils.dipToPx(a, 130),
                ScreenUtils.dipToPx(a, 36));
        bindBtnLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bindBtnLp.addRule(RelativeLayout.BELOW, ViewIds.WEIBOPHONE_BIND_CHECK_TIP2.ordinal());
        skinLoader.setStateBackground(bindButton, "zc_btn_normal.9.png", "zc_btn_press.9.png", "zc_btn_press.9.png",token);
        bindButton.setLayoutParams(bindBtnLp);
        bindButton.setOnClickListener(this.clickListener);
        bg.addView(bindButton);

        this.closeButton = new ImageView(a);
        int right = ScreenUtils.dipToPx(a, 16);
        int left = ScreenUtils.dipToPx(a, 16);
        int top = ScreenUtils.dipToPx(a, 13);
        int bottom = ScreenUtils.dipToPx(a, 12);
        this.closeButton.setScaleType(ScaleType.FIT_XY);
        this.closeButton.setPadding(left, top, right, bottom);
        RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(
                ScreenUtils.dipToPx(this.activity, 42), ScreenUtils.dipToPx(this.activity, 37));
        this.closeButton.setLayoutParams(closeParam);
        // These rules are added after setLayoutParams and still take effect, because the view
        // holds this same LayoutParams object. The close button is pinned to bg's top-right
        // corner, outside the BELOW chain.
        closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeParam.topMargin = 0;
        closeParam.rightMargin = 0;
        skinLoader.setStateImage(closeButton, "close_btn_normal.png",
                "close_btn_press.png", null,token);
        this.closeButton.setOnClickListener(this.clickListener);
        bg.addView(this.closeButton);

        // bg is fixed at 320 by 234 dp, which matches the 320 dp width given to this view earlier.
        this.addView(bg, ScreenUtils.dipToPx(a, 320), ScreenUtils.dipToPx(a, 234));
    }

    public void setManualLoginProgress(ManualLoginProgress progress) {
        this.progress = progress;
    }

    @Override
    public final void hide() {
        // GONE, so the hidden dialog takes no layout space.
        setVisibility(GONE);
        if (progress != null)
            progress.dismiss();
    }

    /**
     * params is a raw Map, and its weibo_info value is cast to String, so a value of any other
     * type throws here. A null map or an empty string leaves weiboInfo unchanged.
     */
    public final void show(Map params) {
        if (params != null) {
            String info = (String) params.get("weibo_info");
            if (!TextUtils.isEmpty(info))
                weiboInfo = new WeiboLoginInfo(info);
        }
        ScreenUtils.hideSoftInput(this.activity);
        this.setVisibility(VISIBLE);
    }

    // Starts the weibo login for the given account after binding
    static void doWeiboLogin(WeiboBindPhoneCheckDlg dlg, WeiboLoginInfo info, String account) {
        // The shared session is configured in this order: account, active flag, reset, login type
        // 6, user name and account type name. State 4 then goes to loginCallback with params built
        // from info, before the request object is made.
        LoginSession session = ScreenUtils.getLoginSession(dlg.loginCallback);
        session.setAccount(account);
        session.setActive(true);
        session.reset();
        session.setLoginType(6);
        session.setUserName(info.userName);
        session.setAccountTypeName(ResourceText.getString(StringKeys.user_sinaweibo));
        dlg.loginCallback.onStateChanged(4, WeiboParamsBuilder.build(info));
        WeiboLoginRequest request = new WeiboLoginRequest();
        request.account = account;
        request.weiboInfo = info;
        // The record is created from the request first, and only after that is the static source
        // set to "4". startLogin then receives the task, this record and false.
        LoginRecord record = session.createLoginRecord(true, null, null, request);
        LoginRecord.setSource("4");
        WeiboLoginResultListener listener = new WeiboLoginResultListener(dlg);
        session.startLogin(new WeiboLoginTask(dlg.activity, session, request, listener), record, false);
    }

    /**
     * Exactly one state code reaches loginCallback. It is 0 when handleBindResult succeeds;
     * otherwise it is 12 or 2, chosen by the retry and fallback check below.
     */
    static void doOnWeiboLoginFine(WeiboBindPhoneCheckDlg dlg, JSONObject object) {
        LogUtil.debug("Plugin.WeiboBindPhoneCheckDlg", "doOnWeiboLoginFine Entry!");
        LogUtil.debug("Plugin.WeiboBindPhoneCheckDlg", "return data = " + (object != null ? object.toString() : "null"));
        if (dlg.handleBindResult(object)) {
            dlg.loginCallback.onStateChanged(0, null);
        } else {
            // A wap-network tip is only an extra notice; the state code is still chosen
            // afterwards.
            if (ScreenUtils.isWapNetwork(dlg.getContext())) {
                ScreenUtils.showTip(dlg.getContext(), 5, ResourceText.getString(StringKeys.apn_wap_tips), true);
            }
            // For example, a session that has not retried yet, with fallback login available, gets
            // 12. If the session has already retried, or fallback is unavailable, it gets 2.
            if (!ScreenUtils.getLoginSession(dlg.loginCallback).hasRetried()
                    && ScreenUtils.isFallbackLoginAvailable(dlg.getContext())) {
                ScreenUtils.hideSoftInput(dlg.activity);
                dlg.loginCallback.onStateChanged(12, null);
            } else {
                dlg.loginCallback.onStateChanged(2, null);
            }
        }
        // This runs after both branches, so the session's login is finished whether the reply
        // succeeded or not.
        ScreenUtils.getLoginSession(dlg.loginCallback).finishLogin();
    }

    static void doOnkeyBind(WeiboBindPhoneCheckDlg dlg, boolean retry) {
        LogUtil.debug("Plugin.WeiboBindPhoneCheckDlg", "doOnkeyBind Entry!");
        // When the network check fails, the not-connected text and the token are passed to it and
        // nothing else happens: no progress and no bind.
        if (!ScreenUtils.checkNetwork(dlg.getContext(), ResourceText.getString(StringKeys.network_not_connected), dlg.token)) {
            LogUtil.debug("Plugin.WeiboBindPhoneCheckDlg", "net work inavailable return");
        } else {
            String message = ResourceText.getString(StringKeys.weibophone_bind_running);
            // With retry true, the progress shows the second running message; otherwise it shows
            // the first one.
            String progressMessage = retry ? ResourceText.getString(StringKeys.weibophone_bind_running2) : message;
            dlg.progress.show(progressMessage);
            // weiboInfo goes in as it stands and may still be null if show() never received
            // weibo_info.
            new WeiboPhoneBinder(dlg.activity, dlg.intent).bind(dlg.weiboInfo, retry, new OneKeyBindListener(dlg));
        }
    }

    /**
     * Returns true only when the reply is non-null and errno is 0. On success it saves the result
     * under the session's login account, gives the JSON to the host activity, finishes that
     * activity and reports success. Any exception on the way is logged and yields false.
     */
    private boolean handleBindResult(JSONObject object) {
        LogUtil.debug("Plugin.WeiboBindPhoneCheckDlg", "return data = " + (object != null ? object.toString() : "null"));
        try {
            if (object != null) {
                // A missing errno defaults to -1. For example, {"errno":0} succeeds, while
                // {"errno":3} and {} fail.
                int errno = object.optInt("errno", -1);
                object.optString("errmsg", null);
                if (errno == 0) {
                    String m_th = ScreenUtils.getLoginSession(loginCallback).getLoginAccount();
                    ScreenUtils.getLoginSession(loginCallback).saveLoginResult(object, m_th, "auto",false);
                    LogUtil.debug("Plugin.WeiboBindPhoneCheckDlg", "setFinish , data is " + object.toString());
                    ( (ActivityInitInterface) this.activity).execCallback(object.toString());
                    activity.finish();
                    // This is called after activity.finish(), still with the account that was read
                    // before saving.
                    ScreenUtils.getLoginSession(loginCallback).onLoginSuccess(m_th,token);
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.error("Plugin.WeiboBindPhoneCheckDlg", "doOnWeiboLoginFine Exception!", e);
        }
        return false;
    }
}
