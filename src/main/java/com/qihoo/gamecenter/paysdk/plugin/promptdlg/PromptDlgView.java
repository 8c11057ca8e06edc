/*
 * Builds a centred prompt dialog, 320dp wide, entirely in code from strings carried by the
 * launching Intent: a title bar, a scrollable message and a row with a cancel and an OK button.
 * Every view is created, styled and wired once in the constructor, and nothing is rebuilt later.
 * Both buttons share one PromptDlgClickListener that is built with a reference to this view.
 * Drawables and button state backgrounds come from ThemeHelper by numeric id, and sizes given in
 * dp are turned into pixels through DensityUtil.
 */
package com.qihoo.gamecenter.paysdk.plugin.promptdlg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;

public class PromptDlgView extends LinearLayout{
    /**
     * The host activity supplies the context for every child view and for each dp-to-pixel
     * conversion.
     */
    Activity activity;
    
    /**
     * Looks up the drawables and state backgrounds by numeric id for the container, the title bar
     * and the buttons.
     */
    private ThemeHelper resources;
    private LinearLayout container;
    private TextView titleView;
    Button okButton;
    private Button cancelButton;
    private TextView messageView;
    
    private String insdkVersion;
    
    
    /**
     * Any of these four extras may be absent (null): a null title leaves the title empty, null
     * button texts fall back to defaults, and the message is passed to the TextView as it is.
     */
    private String dlgText = null;
    private String titleText = null;
    private String okButtonText = null;
    private String cancelButtonText = null;

    /**
     * The extras are read before any view is built because the building code checks these text
     * fields; the intent must not be null.
     */
    public PromptDlgView(Activity activity,Intent intent) {
        super(activity);
        this.activity = activity;
        this.insdkVersion = intent.getStringExtra("insdk_version");
        
        dlgText = intent.getStringExtra("dlg_text");
        titleText = intent.getStringExtra("dlg_title");
        okButtonText = intent.getStringExtra("dlg_okbtn_txt");
        cancelButtonText = intent.getStringExtra("dlg_cancelbtn_txt");
        
        resources = ThemeHelper.getInstance(activity);
        // The root fills its parent and centres its single child, the container, both ways.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        {
            container = new LinearLayout(activity);
            // The fixed width of 320dp is converted to pixels so the dialog keeps the same
            // physical width at any screen density, while its height follows the content.
            container.setLayoutParams(new LayoutParams(
                    DensityUtil.dip2px(activity, 320), LayoutParams.WRAP_CONTENT));
            container.setOrientation(LinearLayout.VERTICAL);
            container.setBackgroundDrawable(resources.getDrawable(-2080374770));//圆角
            {
                {
                    // The title bar is a fixed 40dp high, and its text is centred vertically
                    // inside it.
                    LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                            DensityUtil.dip2px(activity, 40));
                    LinearLayout titleLayout = new LinearLayout(activity);                      //titlebar
                    titleLayout.setLayoutParams(params);
                    titleLayout.setGravity(Gravity.CENTER_VERTICAL);
                    resources.setBackground(titleLayout, -2080374700);
                    {
                        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                        // The 13dp left margin matches the message padding and the side margins of
                        // the button row, so the three left edges line up.
                        lp.leftMargin = DensityUtil.dip2px(activity, 13);
                        titleView = new TextView(activity);
                        titleView.setLayoutParams(lp);
                        titleView.setGravity(Gravity.CENTER_VERTICAL);
                        
                        // With no title extra, the TextView stays empty but the 40dp bar is still
                        // shown.
                        if(titleText!=null){
                        titleView.setText(titleText);}
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
                        titleView.setTextColor(-12105913);
                        titleLayout.addView(titleView);
                    }
                    container.addView(titleLayout);
                }
                {
                    int padding13DP = DensityUtil.dip2px(activity, 13);              //messagecontent
                    ScrollView scrollView = new ScrollView(activity);
                    LinearLayout.LayoutParams scrollViewLP = new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    // Weight 1 lets the message area, not the title bar or the button row, take up
                    // any spare height that the container has.
                    scrollViewLP.weight = 1;
                    scrollView.setLayoutParams(scrollViewLP);
                    container.addView(scrollView);
                    {
                        messageView = new TextView(activity);
                        // setText(null) on a TextView shows empty text, so a missing message
                        // yields an empty padded area rather than an error.
                        messageView.setSingleLine(false);
                        messageView.setPadding(padding13DP, padding13DP, padding13DP, padding13DP);
                        messageView.setText(dlgText);
                        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                        messageView.setTextColor(-12105913);
                        scrollView.addView(messageView);
                    }
                }
                {
                    LinearLayout buttonsLayout = new LinearLayout(activity);    //button layout
                    {
                        int margin13DP = DensityUtil.dip2px(activity, 13);
                        int margin10DP = DensityUtil.dip2px(activity, 10);
                        // The row is inset 13dp on both sides and 10dp from the bottom of the
                        // container.
                        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        lp.leftMargin = margin13DP;
                        lp.rightMargin = margin13DP;
                        lp.bottomMargin = margin10DP;
                        buttonsLayout.setLayoutParams(lp);                    }
                    {
                        int buttonHeight40DP = DensityUtil.dip2px(activity, 40);
                        int margin6DP = DensityUtil.dip2px(activity, 6);
                        // Both buttons use MATCH_PARENT width with weight 1 in a horizontal row,
                        // so they split the row equally; each is 40dp high.
                        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight40DP);  //button params
                        params.weight = 1;
                        // Cancel is added first and so sits on the left, and its 6dp margin is on
                        // its outer side, mirrored by the OK button's right margin.
                        params.leftMargin = margin6DP;
                        cancelButton = new Button(activity);
                        cancelButton.setLayoutParams(params);
                        // With no extra for it, the cancel label falls back to a fixed default,
                        // and the OK button does the same below.
                        if(cancelButtonText==null){cancelButtonText = "取消";}
                        cancelButton.setText(cancelButtonText);
                        cancelButton.setOnClickListener(clickListener);
                        cancelButton.setTextColor(Color.BLACK);
                        // Three theme drawable ids give the button a background that changes with
                        // its state.
                        resources.setStateBackground(cancelButton, -2046820325, -2046820324, -2046820324);
                        buttonsLayout.addView(cancelButton);
                    }
                    {
                        int buttonHeight40DP = DensityUtil.dip2px(activity, 40);
                        int margin6DP = DensityUtil.dip2px(activity, 6);
                        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight40DP);
                        params.weight = 1;
                        params.rightMargin = margin6DP;
                        okButton = new Button(activity);
                        okButton.setLayoutParams(params);
                        if(okButtonText==null){okButtonText = "确定";}
                        okButton.setText(okButtonText);
                        // The same listener instance handles both buttons.
                        okButton.setOnClickListener(clickListener);
                        okButton.setTextColor(Color.WHITE);
                        resources.setStateBackground(okButton, -2046820266, -2046820265, -2046820265);
                        buttonsLayout.addView(okButton);
                    }
                    container.addView(buttonsLayout);
                }
            }
            // The container is attached last, after all of its children are in place.
            addView(container);
        }
    }
    
    /**
     * Field initializers run after super() and before the constructor body, so this listener is
     * already set when the buttons register it.
     */
    private OnClickListener clickListener = new PromptDlgClickListener(this);
}
