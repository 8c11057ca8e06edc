/*
 * Shows a full-screen dimmed overlay with a centered ProgressView, 320dp wide, as a blocking
 * progress indicator. showTips puts the ProgressView into its loading state and showProgress into
 * its done state. Both update the tip text and make the overlay visible, and hide reverses this.
 * show, dismiss, showMessage and setMessage are aliases for those calls, and the showing flag
 * records which of show or hide ran last.
 */
package com.qihoo.gamecenter.paysdk.plugin.accountBind.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.paysdk.plugin.component.ProgressView;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;

public class VerifyProgress extends RelativeLayout {

    private boolean showing;
    private ProgressView progressView;

    public VerifyProgress(Context context, String tip) {
        super(context);
        this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // An alpha of 80 out of 255 gives about 31% opacity over dark grey, so the screen behind
        // stays visible but dimmed.
        this.setBackgroundColor(Color.argb(80, 40, 40, 40));
        this.setGravity(Gravity.CENTER);
        // Because the overlay is clickable, it consumes touches while visible, and views
        // underneath do not receive them.
        this.setClickable(true);
        this.progressView = new ProgressView(context, tip);
        this.progressView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 320.0F), RelativeLayout.LayoutParams.WRAP_CONTENT));
        this.addView(this.progressView);
        this.showing = false;
    }

    public final void hide() {
        this.setVisibility(GONE);
        this.progressView.hide();
        this.showing = false;
    }

    public final void showTips(String tip) {
        this.progressView.showLoading();
        this.progressView.setViewTips(tip);
        this.setVisibility(VISIBLE);
        this.showing = true;
    }

    public final void showProgress(String tip) {
        this.progressView.showDone();
        this.progressView.setViewTips(tip);
        this.setVisibility(VISIBLE);
        this.showing = true;
    }

    public final void show(String tip) {
        showTips(tip);
    }

    public final void dismiss() {
        hide();
    }

    public final void showMessage(String tip) {
        showProgress(tip);
    }

    public final void setMessage(String tip) {
        showProgress(tip);
    }
}
