/*
 * A TextView that behaves as a checkbox: it keeps a checked flag and, through ThemeHelper, shows
 * one of two drawables for the checked and unchecked states. Clicks go either to the internal
 * CheckBoxClickListener, which setChecked installs, or to an outside listener that the overriding
 * setOnClickListener wraps.
 */
package com.qihoo.gamecenter.paysdk.plugin.register.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;

public class CustomCheckBox extends TextView {
    boolean checked = false;
    private String sdkVer = "";
    View.OnClickListener clickListener = new CheckBoxClickListener(this);

    private ThemeHelper resManager;

    public CustomCheckBox(Context context) {
        this(context, null);
        this.context = context;
    }

    /**
     * Both constructors end up here, where the ThemeHelper used for the state drawables is fetched
     * and the view is made clickable.
     */
    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        resManager = ThemeHelper.getInstance(context);
        this.setClickable(true);
        this.setGravity(Gravity.CENTER_VERTICAL);

        this.context = context;
    }

    private Context context;

    public final boolean isChecked() {
        return checked;
    }

    public final boolean isBoxChecked() {
        return isChecked();
    }

    /**
     * When isRegister is true, clickListener is installed through the superclass directly, so it
     * skips the wrapping that setOnClickListener would add.
     */
    public void setChecked(boolean checked, boolean isRegister) {
        this.checked = checked;
        if (checked) {
            resManager.setDrawable(this, 100663301, 0);
        } else {
            resManager.setDrawable(this, 100663300, 0);
        }
        if (isRegister) super.setOnClickListener(clickListener);
    }

    public void setInSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;

    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(new CheckBoxClickWrapper(this, listener));
    }

}
