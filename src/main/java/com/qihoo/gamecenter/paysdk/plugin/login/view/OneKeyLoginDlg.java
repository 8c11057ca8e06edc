/*
 * Builds a fixed-width login panel entirely in code, styled by theme drawables. It holds a one-tap
 * phone registration button, a checkbox with a label for the usage-statistics plan, and a button
 * that switches to the ordinary login page. Clicks reach static helpers through small listener
 * classes, each holding the panel and reading its fields only when fired. A one-tap click shows
 * the progress view and runs a registration task with the host intent; its result either
 * relaunches the host activity with the returned credentials or passes an argument map to the
 * login page through the callback. The progress view must be supplied through
 * setManualLoginProgress before the one-tap button is pressed.
 */
package com.qihoo.gamecenter.paysdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.task.OneKeyRegisterTask;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.plugin.common.utils.LogUtil;
import com.qihoo.gamecenter.plugin.common.state.SecurityStatManager;
import com.qihoo.gamecenter.paysdk.plugin.register.view.CustomCheckBox;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class OneKeyLoginDlg extends LinearLayout {

    /**
     * Kept as fields so DlgClickListener can tell which view was clicked by comparing references.
     */
    TextView otherLoginView;
    ImageView closeIcon;
    RelativeLayout onekeyButton;

    Activity activity;
    boolean showCloseIcon;
    LoginCallback callback;
    String insdkVersion;
    /**
     * The host's launch intent. Helpers clone it before adding extras, so it stays unchanged for
     * later clones and for the registration task, which receives it as is.
     */
    Intent intent;

    /**
     * Null until setManualLoginProgress is called. doOnekeyLogin and OneKeyRegisterListener use it
     * without a null check; hide() checks it.
     */
    ManualLoginProgress loginProgress;

    /**
     * Field initializers run before the constructor body, so the listener receives this early. It
     * reads the view fields only on a click, by which time the constructor has filled them.
     */
    OnClickListener clickListener = new DlgClickListener(this);

    private ThemeHelper resources;

    public OneKeyLoginDlg(Activity activity, String insdkVersion, Intent intent, LoginCallback callback) {
        super(activity);
        this.activity = activity;
        this.insdkVersion = insdkVersion;
        this.intent = intent;
        this.callback = callback;
        // Defaults to true when the launch intent lacks the extra.
        this.showCloseIcon = intent.getBooleanExtra("login_show_close_icon", true);

        resources = ThemeHelper.getInstance(this.activity);

        // RelativeLayout params, so the panel expects a RelativeLayout parent. Width is fixed at
        // 320dp converted to pixels, and height follows content: a 180dp top section plus a 62dp
        // bottom section, 242dp in all.
        setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2px(this.activity, 320), LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);

        {// draw content
            // The top section holds the 138dp title container and then the experience row. It is
            // added at 180dp high, leaving 42dp below the container for that row.
            LinearLayout titleBar = new LinearLayout(activity);
            {// draw title bar
                titleBar.setOrientation(LinearLayout.VERTICAL);
                titleBar.setGravity(Gravity.CENTER_HORIZONTAL);
                resources.applyDrawable(titleBar, -2080374750);

                RelativeLayout titleContainer = new RelativeLayout(activity);

                TextView title = new TextView(activity);
                // The title is 14dp tall with 12dp above and 18dp below, taking the top 44dp of
                // the 138dp container.
                int titleMarginTop = DensityUtil.dip2px(this.activity, 12);
                int titleMarginBottom = DensityUtil.dip2px(this.activity, 18);
                RelativeLayout.LayoutParams nicknameParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this.activity, 152), DensityUtil.dip2px(this.activity, 14));
                title.setLayoutParams(nicknameParams);
                nicknameParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                nicknameParams.topMargin = titleMarginTop;
                nicknameParams.bottomMargin = titleMarginBottom;
                resources.applyDrawable(title, 67108903);
                titleContainer.addView(title);

                // The button is 270x60dp, leaving 25dp each side in the 320dp width.
                // Bottom-aligned with a 10dp margin, it spans 68dp to 128dp of the 138dp
                // container, 24dp below the title's bottom margin.
                onekeyButton = new RelativeLayout(activity);
                int onekeyMarginBottom = DensityUtil.dip2px(this.activity, 10);
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this.activity, 270), DensityUtil.dip2px(this.activity, 60));
                onekeyButton.setLayoutParams(buttonParams);
                buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                buttonParams.bottomMargin = onekeyMarginBottom;
                resources.applyDrawable(onekeyButton, -2080374749);

                {//phone head icon
                    // The icon starts 16dp from the button's left edge and is 20dp wide, so it
                    // ends at 36dp.
                    ImageView iconView = new ImageView(activity);
                    int iconSideMargin = DensityUtil.dip2px(this.activity, 16);
                    RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this.activity, 20), DensityUtil.dip2px(this.activity, 28));
                    iconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    iconParams.leftMargin = iconSideMargin;
                    iconParams.rightMargin = iconSideMargin;
                    resources.applyDrawable(iconView, 67108900);
                    onekeyButton.addView(iconView, iconParams);

                    // The 2dp divider sits at a 52dp left margin, covering 52dp to 54dp, 16dp
                    // right of the icon.
                    ImageView spliter = new ImageView(this.activity);
                    int spliterSideMargin = DensityUtil.dip2px(this.activity, 16);
                    int spiterMarginHead = DensityUtil.dip2px(this.activity, 52);
                    RelativeLayout.LayoutParams spiterLayout = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this.activity, 2), DensityUtil.dip2px(this.activity, 30));
                    spiterLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    spiterLayout.leftMargin = spiterMarginHead;
                    spiterLayout.rightMargin = spliterSideMargin;
                    resources.applyDrawable(spliter, -2080374746);
                    onekeyButton.addView(spliter, spiterLayout);
                }

                {//text1
                    // Both text lines are placed by absolute margins, not relative rules. A 67dp
                    // left margin starts them 13dp right of the divider's end.
                    TextView text = new TextView(activity);
                    // Without font padding, the top margin sets where the glyphs begin. A 12dp top
                    // margin with 16dp text ends roughly at 28dp, just above the second line's
                    // 33dp start.
                    text.setIncludeFontPadding(false);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    text.setText(StringLookup.getString(StringIds.login_onekey_first_title));
                    text.setTextColor(0xffffffff);
                    int topMargin = DensityUtil.dip2px(this.activity, 12);
                    int leftMargin = DensityUtil.dip2px(this.activity, 67);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = leftMargin;
                    layoutParams.topMargin = topMargin;
                    onekeyButton.addView(text, layoutParams);}

                {//text2
                    TextView text = new TextView(activity);
                    text.setIncludeFontPadding(false);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    text.setText(StringLookup.getString(StringIds.login_onekey_second_title));
                    text.setTextColor(Color.parseColor("#ffe1c6"));
                    // 33dp puts this smaller line beneath the first one within the 60dp button.
                    int topMargin = DensityUtil.dip2px(this.activity, 33);
                    int leftMargin = DensityUtil.dip2px(this.activity, 67);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = leftMargin;
                    layoutParams.topMargin = topMargin;
                    onekeyButton.addView(text, layoutParams);
                }

                titleContainer.addView(onekeyButton);

                // The container fills 320x138dp of the top section; the remaining 42dp of its
                // 180dp goes to the experience row added below.
                titleBar.addView(titleContainer, DensityUtil.dip2px(activity, 320), DensityUtil.dip2px(activity, 138));
                addView(titleBar, DensityUtil.dip2px(activity, 320), DensityUtil.dip2px(activity, 180));
            }

            {// user experience plan
                RelativeLayout userExperienceContainer = new RelativeLayout(activity);

                // These wrap-content params are used only for the checkbox; the label gets its own
                // params with a 4dp left margin.
                LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                LinearLayout checkboxll = new LinearLayout(activity);
                checkboxll.setOrientation(LinearLayout.HORIZONTAL);
                checkboxll.setGravity(Gravity.CENTER_VERTICAL);
                // 32dp left padding indents the row, and 10dp bottom padding keeps it off the
                // bottom section.
                checkboxll.setPadding(DensityUtil.dip2px(activity, 32), 0, 0, DensityUtil.dip2px(activity, 10));
                CustomCheckBox customCheckbox = new CustomCheckBox(activity);
                customCheckbox.setInSdkVer(insdkVersion);
                // The box starts checked, but the statistics manager is written only from the
                // click listener; this constructor does not push the initial state.
                customCheckbox.setChecked(true, true);
                // The listener gets the box itself so it can read the checked state at click time.
                customCheckbox.setOnClickListener(new CheckBoxClickListener(this, customCheckbox));
                checkboxll.addView(customCheckbox, checkboxParams);
                TextView textView = new TextView(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.leftMargin = DensityUtil.dip2px(activity, 4);
                textView.setText(StringLookup.getString(StringIds.reg_user_experience_join));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(Color.parseColor("#bababa"));
                // Clicking the label opens the plan page; it does not toggle the box.
                textView.setOnClickListener(new ExperienceClickListener(this));
                checkboxll.addView(textView, params);
                userExperienceContainer.addView(checkboxll);
                // Added to the top section after the title container, so it sits in the 42dp left
                // below it.
                titleBar.addView(userExperienceContainer);
            }

            {// draw other login method button
                RelativeLayout otherLoginContainer = new RelativeLayout(activity);
                resources.applyDrawable(otherLoginContainer, -2080374751);

                otherLoginView = new TextView(activity);
                otherLoginView.setIncludeFontPadding(false);
                otherLoginView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                otherLoginView.setText(StringLookup.getString(StringIds.login_onekey_other_title));
                otherLoginView.setTextColor(Color.parseColor("#666666"));
                otherLoginView.setCompoundDrawablePadding(DensityUtil.dip2px(activity, 6));
                otherLoginView.setGravity(Gravity.CENTER);
                // The label is centered horizontally with a 10dp top margin inside the 62dp bottom
                // container; its compound drawable sits 6dp from the text.
                int iconMargin = DensityUtil.dip2px(this.activity, 10);
                RelativeLayout.LayoutParams nicknameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                nicknameParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                nicknameParams.topMargin = iconMargin;
                otherLoginView.setLayoutParams(nicknameParams);
                resources.applyCompoundDrawable(otherLoginView, 0, 67108901);

                otherLoginContainer.addView(otherLoginView);
                addView(otherLoginContainer, DensityUtil.dip2px(activity, 320), DensityUtil.dip2px(activity, 62));
            }
        }

        // Listeners are attached only after the blocks above create the views. One shared listener
        // serves all of them and dispatches on the clicked view.
        otherLoginView.setOnClickListener(clickListener);
        if (closeIcon != null) {
            closeIcon.setOnClickListener(clickListener);
        }
        onekeyButton.setOnClickListener(clickListener);

    }

    // Relaunches the host activity to log in with the local phone account
    static void startLocalPhoneLogin(OneKeyLoginDlg dlg, String loginName, String loginPwd) {
        // A clone, so the extras below do not leak into dlg.intent, which is reused later.
        Intent intent = (Intent) dlg.intent.clone();
        intent.putExtra("login_name", loginName);
        intent.putExtra("login_pwd", loginPwd);
        intent.putExtra("login_type", "4");
        intent.putExtra("is_local_phone_account", "true");
        intent.putExtra("function_code", 10);
        intent.putExtra("is_internal_invoke", true);
        // Targets the activity's own class, so the same activity is started again and receives the
        // result under request code 103.
        intent.setClass(dlg.activity, dlg.activity.getClass());
        dlg.activity.startActivityForResult(intent, 103);
    }

    /**
     * Needs loginProgress set beforehand. Each call starts a new registration task, and the
     * progress view stays up until OneKeyRegisterListener or hide() hides it.
     */
    static void doOnekeyLogin(OneKeyLoginDlg dlg) {
        LogUtil.d("OneKeyLoginDlg", "doOnekeyLogin Entry!");
        LogUtil.d("TRACE_ACCOUNT",
                "\u4e0a\u884c\u77ed\u4fe1\u4e00\u952e\u6ce8\u518c\u624b\u673a\u5f00\u59cb");
        dlg.loginProgress.show("\u6b63\u5728\u9a8c\u8bc1\u624b\u673a\u53f7...");
        OneKeyRegisterListener registerListener = new OneKeyRegisterListener(dlg);
        // The task gets the host intent uncloned and reports through the listener, which holds
        // this panel.
        new OneKeyRegisterTask().start(dlg.getContext(), dlg.intent, registerListener);
    }

    // Opens the user experience plan page in the container activity
    static void showExperiencePlan(OneKeyLoginDlg dlg) {
        // Closes the soft keyboard before leaving for another activity.
        DensityUtil.hideSoftInput(dlg.activity);
        try {
            // Class.forName throws when the class is absent. The catch below then swallows the
            // error, so no page opens.
            Class containerClass = Class.forName("com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity");
            if (containerClass != null) {
                // The clone keeps function_code and the webview extras out of the shared host
                // intent.
                Intent intent = (Intent) dlg.intent.clone();
                intent.putExtra("function_code", 40);
                intent.putExtra("insdk_version", dlg.insdkVersion);
                intent.putExtra("WEBVIEW_LAYER_EXTRA_TITLE", StringLookup.getString(StringIds.page_tile_experience));
                // The URL extra carries an inline HTML document rather than an address; the flag
                // on the next line goes with it.
                intent.putExtra("WEBVIEW_LAYER_EXTRA_URL",
                        "<html xmlns=\"http://www.w3.org/TR/REC-html40\"><head><link rel=File-List href=\"360\u7528\u6237\u4f53\u9a8c\u6539\u8fdb\u8ba1\u5212.files/filelist.xml\"></head><body lang=ZH-CN link=blue vlink=purple style='tab-interval:21.0pt;text-justify-trim:punctuation'> <div class=WordSection1 style='layout-grid:15.6pt'><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>\u6b22\u8fce\u60a8\u52a0\u5165\u201c360SDK\u7528\u6237\u4f53\u9a8c\u6539\u8fdb\u8ba1\u5212\u201d\uff0c\u4e3a\u4e86\u6539\u5584\u4ea7\u54c1\u7684\u7528\u6237\u4f53\u9a8c\uff0c360\u4f1a\u6839\u636e\u9700\u8981\u5bf9\u4ea7\u54c1\u7684\u5404\u529f\u80fd\u4f7f\u7528\u60c5\u51b5\u8fdb\u884c\u7edf\u8ba1\uff0c\u6211\u4eec\u53ef\u4ee5\u901a\u8fc7\u5206\u6790\u7edf\u8ba1\u6570\u636e\u6301\u7eed\u4e0d\u65ad\u5730\u63d0\u5347\u4ea7\u54c1\u64cd\u4f5c\u4f53\u9a8c\u3001 \u8fd0\u884c\u6027\u80fd\uff0c\u6539\u5584\u529f\u80fd\u8bbe\u8ba1\u7b49\u3002\u5728\u7edf\u8ba1\u65f6\uff0c\u6211\u4eec\u53ea\u5bf9360\u4ea7\u54c1\u76f8\u5173\u7684\u5185\u5bb9\u8fdb\u884c\u7edf\u8ba1\uff0c\u7edd\u4e0d\u6d89\u53ca\u7528\u6237\u7684\u4e2a\u4eba\u9690\u79c1\u6570\u636e\u3002</span></p><strong><spanstyle='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>\u4ea7\u54c1\u4f7f\u7528\u6548\u679c\u7edf\u8ba1</span></strong><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>\u4e3a\u6700\u5927\u5316\u5730\u6ee1\u8db3\u5927\u591a\u6570\u7528\u6237\u7684\u4e3b\u8981\u9700\u6c42\uff0c\u6211\u4eec\u4f1a\u6301\u7eed\u6539\u5584\u4ea7\u54c1\u529f\u80fd\uff0c\u56e0\u6b64\u6211\u4eec\u9700\u8981\u4e86\u89e3\u4ea7\u54c1\u5728\u4e0d\u540c\u7c7b\u578b\u624b\u673a\u3001\u4e0d\u540c\u7cfb\u7edf\u7248\u672c\u3001\u4e0d\u540c\u7f51\u7edc\u73af\u5883\u4e0b\u7684\u4f7f\u7528\u6548\u679c\u548c\u4ea7\u54c1\u6bcf\u4e2a\u529f\u80fd\u7684\u4f7f\u7528\u91cf\uff0c\u4ee5\u4fbf\u6211\u4eec\u80fd \u591f\u5bf9\u4ea7\u54c1\u8d28\u91cf\u3001\u4ea7\u54c1\u529f\u80fd\u91cd\u8981\u6027\u7b49\u65b9\u9762\u505a\u51fa\u6b63\u786e\u5224\u65ad\uff0c\u8fdb\u800c\u6307\u5bfc\u6211\u4eec\u8c03\u6574\u4ea7\u54c1\u7814\u53d1\u7684\u4f18\u5148\u7ea7\u3002\u5728 \u6b64\u8fc7\u7a0b\u4e2d\uff0c\u9700\u8981\u7528\u6237\u63d0\u4f9b\u624b\u673a\u7684\u56fd\u9645\u79fb\u52a8\u8bbe\u5907\u8eab\u4efd\u7801\uff08IMEI\uff09\u3001\u624b\u673a\u578b\u53f7\u3001\u624b\u673a\u7cfb\u7edf\u7248\u672c\u53f7\u3001\u7cfb \u7edf\u7f16\u53f7\u3001\u7cfb\u7edfID\u53f7\u3001\u5c4f\u5e55\u5206\u8fa8\u7387\u3001\u4e0a\u7f51\u7c7b\u578b\u4ee5\u53ca\u4ea7\u54c1\u5404\u529f\u80fd\u7684\u4f7f\u7528\u6b21\u6570\uff0c\u5176\u5185\u5bb9\u5e76\u4e0d\u4f1a\u6d89\u53ca\u7528\u6237\u4e2a\u4eba\u9690\u79c1\u6570\u636e\u3002 \u4f8b\u5982\u901a\u8fc7\u7edf\u8ba1\uff0c\u53d1\u73b0\u5728\u67d0\u4e00\u7c7b\u578b\u624b\u673a\u4e2d\u7528\u6237\u4f7f \u7528A\u529f\u80fd\u7684\u6b21\u6570\u4e8e\u5c11\u4e8e\u5176\u4ed6\u7c7b\u578b\u624b\u673a\uff0c\u90a3\u4e48\u6211\u4eec\u4f1a\u9488\u5bf9\u8fd9\u4e00\u60c5\u51b5\u8fdb\u884c\u5206\u6790\uff0c\u5feb\u901f\u6539\u8fdbA\u529f\u80fd\u4e0e\u624b\u673a\u7c7b\u578b\u7684\u9002\u914d\uff0c\u8ba9\u7528\u6237\u6709\u66f4\u597d\u7684\u4f7f\u7528\u4f53\u9a8c\u3002</span></p><strong><spanstyle='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>\u7528\u6237\u4f53\u9a8c\u6539\u8fdb\u8ba1\u5212\u8303\u56f4</span></strong><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>\u6211\u4eec\u5e0c\u671b\u901a\u8fc7\u5bf9\u8fd9\u4e9b\u4fe1\u606f\u5206\u6790\uff0c\u5c3d\u6700\u5927\u7684\u52aa\u529b\u63d0\u5347360SDK\u7684\u6613\u7528\u6027\u3001\u7a33\u5b9a\u6027\u3001\u5b9e\u7528\u6027\u3002 \u5177\u4f53\u5305\u62ec\uff1a</span></p><p style='line-height:18.0pt'><span lang=EN-US style='font-size:9.0pt;color:#666666'>1) \u63d0\u4f9b\u7ed9\u7528\u6237\u5feb\u901f\uff0c\u7a33\u5b9a\u7684\u767b\u5f55\u3001\u652f\u4ed8\u670d\u52a1\uff1b</span></p><p style='line-height:18.0pt'><span lang=EN-US style='font-size:9.0pt;color:#666666'>2) \u4fdd\u8bc1\u7528\u6237\u6210\u529f\u7684\u5b89\u88c5\u3001\u66f4\u65b0\u3001\u4f7f\u7528SDK\uff1b</span></p><p style='line-height:18.0pt'><span lang=EN-US style='font-size:9.0pt;color:#666666'>3) \u63d0\u5347360SDK\u7684\u6613\u7528\u6027\uff0c\u4f7f\u7528\u6237\u64cd\u4f5c\u66f4\u7b80\u4fbf\u6d41\u7545\uff1b</span></p><p style='line-height:18.0pt'><span lang=EN-US style='font-size:9.0pt;color:#666666'>4) \u63d0\u4f9b360SDK\u5728\u4e0d\u540c\u624b\u673a\u73af\u5883\u4e2d\u7684\u7a33\u5b9a\u6027\u3001\u517c\u5bb9\u6027\u3001\u7f8e\u89c2\u5ea6\u548c\u529f\u80fd\u4f53\u9a8c\u7b49\u3002</span></p><strong><spanstyle='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>\u53c2\u52a0\u7528\u6237\u4f53\u9a8c\u6539\u8fdb\u8ba1\u5212\u4e0d\u4f1a\u4fb5\u72af\u60a8\u7684\u9690\u79c1</span></strong><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>360\u516c\u53f8\u4e25\u683c\u9075\u5b88\u9075\u7167\u56fd\u5bb6\u6709\u5173\u7684\u6cd5\u5f8b\u6cd5\u89c4\uff0c\u672c\u8ba1\u5212\u5bf9\u76f8\u5173\u6570\u636e\u4fe1\u606f\u7684\u6536\u96c6\u662f\u5b8c\u5168\u533f\u540d\u7684\uff0c\u540c\u65f6\u6211\u4eec\u4e0d\u4f1a\u5c06\u6536\u96c6\u7684\u4fe1\u606f\u4e0e\u5176\u4ed6\u4efb\u4f55\u4e2a\u4eba\u4fe1\u606f\u8fdb\u884c\u5339\u914d\u5b58\u50a8\u3002\u6211\u4eec\u4ec5\u4e3a\u4e86\u63d0\u9ad8\u8f6f\u4ef6\u5bf9\u7528\u6237\u7684\u670d\u52a1\u8d28\u91cf\u548c\u6548\u7387\u800c\u6536\u96c6\u76f8\u5173\u4fe1\u606f\uff0c\u5e76\u5c06\u8fd9\u4e9b\u4fe1\u606f\u7528\u4e8e\u52aa\u529b\u6539\u5584\u8f6f\u4ef6\u4f53\u9a8c\uff0c\u7edd\u4e0d\u4f1a\u636e\u6b64\u5411\u60a8\u63a8\u9001\u4efb\u4f55\u4e0e\u8f6f\u4ef6\u548c\u670d\u52a1\u65e0\u5173\u7684\u4fe1\u606f\u3002\u6211\u4eec\u5c06\u5bf9\u8fd9\u4e9b\u4fe1\u606f\u4e25\u683c\u4fdd\u5bc6\uff0c\u4e0d\u4f1a\u63d0\u4f9b\u7ed9\u4efb\u4f55\u7b2c\u4e09\u65b9\u516c\u53f8\u3002</span></p><strong><spanstyle='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>\u786e\u8ba4\u52a0\u5165\u201c360SDK\u7528\u6237\u4f53\u9a8c\u6539\u8fdb\u8ba1\u5212\u201d</span></strong><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>\u53ef\u4ee5\u5728\u4e00\u952e\u767b\u5f55\u754c\u9762\uff0c\u901a\u8fc7\u52fe\u9009\u201c\u52a0\u5165360\u7528\u6237\u4f53\u9a8c\u6539\u8fdb\u8ba1\u5212\u201d\u9009\u9879\u8c03\u6574\u4e3a\u201c\u5f00\u542f\u201d\uff0c\u8868\u793a\u60a8\u9009\u62e9\u53c2\u4e0e\u4e86360SDK\u7528\u6237\u4f53\u9a8c\u6539\u8fdb\u8ba1\u5212\u3002</span></p><strong><spanstyle='font-size:9.0pt;font-family:\u5b8b\u4f53;mso-bidi-font-family:\u5b8b\u4f53;color:#666666'>\u9000\u51fa\u8ba1\u5212</span></strong><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>\u6839\u636e\u60a8\u7684\u610f\u613f\uff0c\u81ea\u7531\u8bbe\u5b9a\u662f\u5426\u52a0\u5165\u201c360SDK\u7528\u6237\u4f53\u9a8c\u6539\u8fdb\u8ba1\u5212\u201d\uff0c\u53ef\u4ee5\u5728\u4e00\u952e\u767b\u5f55\u754c\u9762\u901a\u8fc7\u53d6\u6d88\u52fe\u9009\u201c\u52a0\u5165360\u7528\u6237\u4f53\u9a8c\u6539\u8fdb\u8ba1\u5212\u201d\u9879\u7684\u9009\u62e9\u8c03\u6574\u4e3a\u201c\u5173\u95ed\u201d\u5373\u53ef\u9000\u51fa\u8ba1\u5212\u3002</span></p><p style='line-height:18.0pt'><span style='font-size:9.0pt;color:#666666'>\u6839\u636e\u4ea7\u54c1\u7684\u53d1\u5c55\uff0c360\u516c\u53f8\u53ef\u80fd\u4f1a\u5bf9360\u7528\u6237\u4f53\u9a8c\u6539\u8fdb\u8ba1\u5212\u8fdb\u884c\u4fee\u6539\uff0c\u6211\u4eec\u4f1a\u901a\u8fc7\u516c\u544a\u7684\u65b9\u5f0f\u544a\u77e5\uff0c\u4ee5\u4fbf\u53ca\u65f6\u901a\u77e5\u5230\u7528\u6237\u3002\u5982\u679c\u60a8\u9009\u62e9\u7ee7\u7eed\u4f7f\u7528\u6211\u4eec\u7684\u670d\u52a1\uff0c\u5373\u8868\u793a\u60a8\u540c\u610f\u63a5\u53d7\u8fd9\u4e9b\u4fee\u6539\u3002</span></p></div></body></html>");
                intent.putExtra("WEBVIEW_LAYER_EXTRA_LOAD_URLDATA", true);
                // The component is built from the host's package name and the container's class
                // name. It is started without a result request, so nothing comes back to this
                // panel.
                intent.setClassName(dlg.getContext().getPackageName(), containerClass.getName());
                dlg.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the soft keyboard before showing the panel so the keyboard does not cover it.
     */
    public final void show() {

        DensityUtil.hideSoftInput(this.activity);
        setVisibility(View.VISIBLE);

    }

    public final void hide() {
        // GONE also frees the panel's layout space.
        setVisibility(View.GONE);
        // The null check lets hide() run before setManualLoginProgress; hiding the progress too
        // keeps it from outliving the panel.
        if (loginProgress != null) loginProgress.hide();
    }

    public void setManualLoginProgress(ManualLoginProgress loginProgress) {
        this.loginProgress = loginProgress;
    }

    /**
     * Dispatches by reference equality against the panel's view fields; clicks from any other view
     * are ignored.
     */
    static class DlgClickListener implements View.OnClickListener {
        private final OneKeyLoginDlg dlg;

        DlgClickListener(OneKeyLoginDlg dlg) {
            this.dlg = dlg;
        }

        @Override
        public void onClick(View v) {
            if (v == dlg.onekeyButton) {
                doOnekeyLogin(dlg);
            } else if (v == dlg.otherLoginView) {
                // Switches to the ordinary login page with no arguments; the last string names the
                // trigger.
                dlg.callback.changeTo(LoginPageController.LOGIN, null, "OneKeyLoginDlg,other login");
            } else if (v == dlg.closeIcon) {
                // Finishing the host activity ends the whole login flow, not only this panel.
                dlg.activity.finish();
            }
        }
    }

    /** The experience-plan box, which turns itself over on a click, turns the statistics on or off. */
    static class CheckBoxClickListener implements View.OnClickListener {
        private final OneKeyLoginDlg dlg;
        private final CustomCheckBox box;

        CheckBoxClickListener(OneKeyLoginDlg dlg, CustomCheckBox box) {
            this.dlg = dlg;
            this.box = box;
        }

        @Override
        public void onClick(View v) {
            // Passes the box's checked state as read when the click arrives to the statistics
            // manager obtained for the host activity.
            SecurityStatManager.getInstance(dlg.activity).setStatEnable(box.isChecked());
        }
    }

    /**
     * Serves the label beside the checkbox and opens the plan page through showExperiencePlan.
     */
    static class ExperienceClickListener implements View.OnClickListener {
        private final OneKeyLoginDlg dlg;

        ExperienceClickListener(OneKeyLoginDlg dlg) {
            this.dlg = dlg;
        }

        @Override
        public void onClick(View v) {
            showExperiencePlan(dlg);
        }
    }

    /**
     * A registration that ended signs in with the new account; one still running on the server goes
     * on in the login page's status check; a failure shows on the login page.
     */
    static class OneKeyRegisterListener implements OneKeyRegisterTask.Listener {
        private final OneKeyLoginDlg dlg;

        OneKeyRegisterListener(OneKeyLoginDlg dlg) {
            this.dlg = dlg;
        }

        @Override
        public void onRegisterResult(JSONObject result) {
            // Hidden first, so the progress view goes away on every outcome.
            dlg.loginProgress.hide();
            // A missing errno becomes -1 and so falls to the generic failure branch.
            int errno = result.optInt("errno", -1);
            JSONObject data = result.optJSONObject("data");
            // Example: {"errno":0,"data":{"name":"a","pwd":"b"}} relaunches with "a" and "b"; a
            // missing name or pwd arrives as an empty string. errno 0 with no data object falls
            // through to the failure branch.
            if (errno == 0 && data != null) {
                startLocalPhoneLogin(dlg, data.optString("name"), data.optString("pwd"));
                return;
            }
            Map<String, String> next = new HashMap<String, String>();
            // errno 9999 with data passes the process_id on to the login page with a fixed
            // message; 9999 without data takes the else branch instead.
            if (errno == 9999 && data != null) {
                next.put("process_id", data.optString("process_id"));
                next.put("show_error_msg", "短信注册处理中，完成后将自动登录");
            } else {
                // optString yields an empty string when the response has no errmsg, so the login
                // page may get an empty message.
                next.put("show_error_msg", result.optString("errmsg"));
            }
            // The reason string carries the code, e.g. "OneKeyLoginDlg,register errno=9999", while
            // the map holds the arguments for the login page.
            dlg.callback.changeTo(LoginPageController.LOGIN, next, "OneKeyLoginDlg,register errno=" + errno);
        }
    }
}
