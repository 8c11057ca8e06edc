/*
 * Shows a full-size overlay with a translucent dark backdrop and a centred ProgressView that
 * carries the given message while a bind-state check is running.
 */
package com.qihoo.gamecenter.paysdk.plugin.accountBind.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.paysdk.plugin.component.ProgressView;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;

public class CheckBindStateProgress extends RelativeLayout {
    private ProgressView progressView;
    private boolean checking;

    public CheckBindStateProgress(Context context, String message) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // An alpha of 80 out of 255 keeps the screen beneath visible but dimmed.
        setBackgroundColor(Color.argb(80, 40, 40, 40));
        setGravity(Gravity.CENTER);
        // Being clickable, the overlay takes touches itself, so views under it cannot be tapped
        // while it is shown.
        setClickable(true);
        this.progressView = new ProgressView(context, message);
        // The progress box is 320dp wide and as tall as its content.
        this.progressView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 320.0F), LayoutParams.WRAP_CONTENT));
        addView(this.progressView);
        this.checking = false;
    }
}
