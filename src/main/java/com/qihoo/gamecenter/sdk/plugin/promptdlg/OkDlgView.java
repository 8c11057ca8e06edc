/*
 * Builds a full-window layer that centers a 320dp prompt box: a title, a divider, a message, one
 * OK button and a close icon. The texts come from the launching Intent's extras. Both buttons
 * share one DlgClickListener, and finishWithCallback passes a result string to the hosting
 * activity and then finishes it.
 */
package com.qihoo.gamecenter.sdk.plugin.promptdlg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.ChannelUtils;

public class OkDlgView extends RelativeLayout {
    /**
     * Fields without private are reachable by the listener and by finishWithCallback, which reads
     * activity.
     */
    Button okButton;
    ImageView closeButton;
    Activity activity;
    /**消息提示*/
    private String dlgText = null;
    /**消息标题*/
    private String dlgTitle = null;
    /**ok按钮文字*/
    private String okBtnText = null;
    private String appKey;
    private ResourceLoader resourceManager;
    
    private OnClickListener clickListener = new DlgClickListener(this);
	
    public OkDlgView(Activity activity2, Intent dataIntent) {
        super(activity2);
        this.activity = activity2;
        
        // The appKey comes from the same intent and is passed to every drawable lookup below.
        this.appKey = ChannelUtils.getAppKey(dataIntent);
        // A missing extra leaves its field null, and that null is passed straight to setText.
        this.dlgText = dataIntent.getStringExtra("dlg_text");
        this.dlgTitle = dataIntent.getStringExtra("dlg_title");
        this.okBtnText = dataIntent.getStringExtra("dlg_okbtn_txt");
        
        this.resourceManager = ResourceLoader.getInstance(this.activity);
        
        // The root fills its parent and centers its single child, the fixed 320dp container, so
        // the box sits in the middle of the window.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
        
        Activity activity = this.activity;
        //框体
        RelativeLayout containerLayoutView = new RelativeLayout(activity);
        LayoutParams layoutParams = new LayoutParams(Utils.dip2px(activity, 320), LayoutParams.WRAP_CONTENT);
        containerLayoutView.setLayoutParams(layoutParams);
        containerLayoutView.setBackgroundDrawable(this.resourceManager.getDrawable("dialog_bg.9.png", this.appKey));
        
        //标题
        int titleLayoutHeight = Utils.dip2px(activity, 41);
        int titleTextLeft = Utils.dip2px(activity, 14);
        TextView titleText = new TextView(activity);
        titleText.setId(1);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, titleLayoutHeight);
        params1.leftMargin = titleTextLeft;
        titleText.setLayoutParams(params1);
        titleText.setTextColor(Color.parseColor("#ff7f16"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setText(this.dlgTitle);
        containerLayoutView.addView(titleText);
        
        //分割线
        int lineView_leftMargin = Utils.dip2px(activity, 6);
        int lineView_rightMargin = Utils.dip2px(activity, 6);
        int lineView_height = Utils.dip2px(activity, 4);
        ImageView line = new ImageView(activity);
        line.setId(2);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, lineView_height);
        // The divider sits under the title (id 1), the tips text under the
        // divider (id 2), and the button row under the tips (id 3). Changing an id breaks this
        // chain.
        params2.addRule(RelativeLayout.BELOW, 1);
        params2.leftMargin = lineView_leftMargin;
        params2.rightMargin = lineView_rightMargin;
        line.setLayoutParams(params2);
        line.setBackgroundColor(Color.parseColor("#ffb273"));
        containerLayoutView.addView(line);
        
        //提示文字
        int tipsMarginTop = Utils.dip2px(activity, 14);
        int tipsMarginLeft = Utils.dip2px(activity, 14);
        int tipsMarginRight = Utils.dip2px(activity, 14);
        TextView tipsTextView = new TextView(activity);
        tipsTextView.setId(3);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.BELOW, 2);
        params3.topMargin = tipsMarginTop;
        params3.leftMargin = tipsMarginLeft;
        params3.rightMargin = tipsMarginRight;
        tipsTextView.setIncludeFontPadding(false);
        tipsTextView.setLayoutParams(params3);
        tipsTextView.setTextColor(Color.parseColor("#000000"));
        tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        tipsTextView.setText(this.dlgText);
        containerLayoutView.addView(tipsTextView);
        
        //按钮
        int topMargin = Utils.dip2px(activity, 14);
        // The button row sits 14dp below the message, and the button's 14dp bottom margin gives
        // the WRAP_CONTENT container its bottom spacing.
        LayoutParams params4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.BELOW, 3);
        params4.topMargin = topMargin;
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setLayoutParams(params4);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        int okButtonWidth = Utils.dip2px(activity, 214);
        int okButtonHeight = Utils.dip2px(activity, 30);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(okButtonWidth, okButtonHeight);
        params5.bottomMargin = Utils.dip2px(activity, 14);
        okButton = new Button(activity);
        this.okButton.setId(4);
        this.okButton.setLayoutParams(params5);
        int padding = Utils.dip2px(activity, 10);
        this.okButton.setPadding(0, padding, 0, padding);
        this.okButton.setTextColor(Color.parseColor("#ffffff"));
        this.okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        this.okButton.setGravity(Gravity.CENTER);
        this.okButton.setText(this.okBtnText);
        //设置背景
        if(Utils.isMDpi(activity)){
        	this.resourceManager.loadBackgroundSelector(this.okButton, "Mdpi/zc_btn_normal.9.png", "Mdpi/zc_btn_press.9.png", "Mdpi/zc_btn_press.9.png", this.appKey);
        }else{
            this.resourceManager.loadBackgroundSelector(this.okButton, "zc_btn_normal.9.png", "zc_btn_press.9.png", "zc_btn_press.9.png", this.appKey);
        } 
        
        linearLayout.addView(this.okButton);
        
        containerLayoutView.addView(linearLayout);
        
        //关闭按钮
        this.closeButton = new ImageView(activity);
        int closeBtn_p_left = Utils.dip2px(activity, 16);
        int closeBtn_p_right = Utils.dip2px(activity, 16);
        int closeBtn_p_top = Utils.dip2px(activity, 13);
        int closeBtn_p_bottom = Utils.dip2px(activity, 12);
        this.closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        this.closeButton.setPadding(closeBtn_p_left, closeBtn_p_top, closeBtn_p_right, closeBtn_p_bottom);
        LayoutParams params7 = new LayoutParams(Utils.dip2px(this.activity, 42),
                Utils.dip2px(this.activity, 37));
        // The rules are added after setLayoutParams, and they still apply because the view keeps
        // this same object until it is added.
        this.closeButton.setLayoutParams(params7);

        params7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params7.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params7.topMargin = 0;
        params7.rightMargin = 0;
        
        this.resourceManager.loadImageSelector(this.closeButton, "close_btn_normal.png", "close_btn_press.png", null, this.appKey);
        
        
        containerLayoutView.addView(this.closeButton);
        
        addView(containerLayoutView);
        
        //添加事件
        this.okButton.setOnClickListener(this.clickListener);
        this.closeButton.setOnClickListener(this.clickListener);
        
    }

    /**
     * 把结果回调给宿主Activity并关闭
     */
    static void finishWithCallback(OkDlgView view, String result) {
        ((ActivityInitInterface) view.activity).execCallback(result);
        view.activity.finish();
    }

}
