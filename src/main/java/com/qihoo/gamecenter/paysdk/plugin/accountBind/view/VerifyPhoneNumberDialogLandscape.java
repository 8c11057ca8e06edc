/*
 * Builds the landscape form of the phone-verification dialog by overriding the base dialog's view
 * builders. addSubViews places one horizontal row below the input row, with the other-bind button
 * on the left and the action button on the right, and then adds the SMS tip beneath that row. The
 * message block shows the intent's "bind_message" extra, and both buttons share the base dialog's
 * clickListener. Every block is positioned inside rootLayout by RelativeLayout rules keyed on
 * VerifyViewId ordinals, so each id set here must match the rules that refer to it.
 */
package com.qihoo.gamecenter.paysdk.plugin.accountBind.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;

public class VerifyPhoneNumberDialogLandscape extends VerifyPhoneNumberDialog {

    public VerifyPhoneNumberDialogLandscape(final Activity activity, String phoneNumber, Intent resultIntent, DialogCallback callback) {
        super(activity, phoneNumber, resultIntent, callback);
    }

    @Override
    protected final void addSubViews(Context context) {
        // The row sits below the view carrying VERIFY_PHONE_NUMBER_INPUT_ID, with 4dp clear above
        // and below.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, VerifyViewId.VERIFY_PHONE_NUMBER_INPUT_ID.ordinal());
        params.setMargins(0, DensityUtil.dip2px(context, 4), 0, DensityUtil.dip2px(context, 4));
        LinearLayout smsTipLayout = new LinearLayout(context);
        smsTipLayout.setLayoutParams(params);
        smsTipLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The button row, not the tip, takes VERIFY_PHONE_SMS_TIP_ID; createSmsTip anchors the tip
        // BELOW this id, so the tip ends up under the buttons. This local smsTipLayout is a
        // different view from the field of the same name that createSmsTip assigns.
        smsTipLayout.setId(VerifyViewId.VERIFY_PHONE_SMS_TIP_ID.ordinal());
        // Adding order sets left-to-right position: other-bind first, action second. Both children
        // use weight 1, so they share the row's width.
        smsTipLayout.addView(createOtherBindRow(context));
        smsTipLayout.addView(createActionRow(context));
        rootLayout.addView(smsTipLayout);
        // After this call the smsTipLayout field holds the tip view, not the button row built
        // above.
        rootLayout.addView(createSmsTip(context));
    }

    @Override
    protected final LinearLayout createMessageView(Context context) {
        // The divider line and its params are built but never attached
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams.bottomMargin = DensityUtil.dip2px(context, 18);

        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);

        TextView line = new TextView(activity);
        line.setBackgroundColor(Color.BLACK);

        messageView = new TextView(context);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerParams.bottomMargin = DensityUtil.dip2px(context, 18);
        // The message block sits under the title view, carries the MESSAGE id and leaves an 18dp
        // gap below it.
        containerParams.addRule(RelativeLayout.BELOW, VerifyViewId.VERIFY_PHONE_NUMBER_TITLE_ID.ordinal());
        container.setLayoutParams(containerParams);
        container.setId(VerifyViewId.VERIFY_PHONE_NUMBER_MESSAGE_ID.ordinal());
        container.addView(messageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        // TextUtils.isEmpty treats null and "" alike, and both fall back to the
        // verify_phone_number_message string. Any other value of the extra is shown as is.
        final String phoneNumber = intent.getStringExtra("bind_message");
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7F);
        if (TextUtils.isEmpty(phoneNumber)) {
            messageView.setText(StringLookup.getString(StringIds.verify_phone_number_message));
        } else {
            messageView.setText(phoneNumber);
        }
        messageView.setTextColor(Color.BLACK);
        return container;
    }

    @Override
    protected final LinearLayout createActionRow(Context context) {
        LinearLayout wrapper = new LinearLayout(context);
        // The wrapper is 47dp high with weight 1, matching createOtherBindRow's params so the two
        // halves of the button row get equal shares. The button inside fills the wrapper.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(activity, 47), 1);
        wrapper.setLayoutParams(params);
        wrapper.setGravity(Gravity.CENTER);
        actionButton = new Button(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 47));
        actionButton.setLayoutParams(params);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setPadding(DensityUtil.dip2px(activity, 20), 0, DensityUtil.dip2px(activity, 20), 0);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        actionButton.setText(StringLookup.getString(StringIds.verify_phone_number_action));
        // Clicks go to the base dialog's shared clickListener, the same instance that
        // createOtherBindRow attaches.
        actionButton.setOnClickListener(clickListener);
        themeHelper.applyStateDrawable(actionButton, -2046820266, -2046820265, -2046820265);
        wrapper.addView(actionButton);
        return wrapper;
    }


    @Override
    protected final LinearLayout createSmsTip(Context context) {
        // Each side margin is twice the pixel size of 8dp. If dip2px(8) gives 16px on a
        // 2.0-density screen, each side gets 32px.
        int leftMargin = DensityUtil.dip2px(context, 8.0F) * 2;
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The tip goes below the button row that holds VERIFY_PHONE_SMS_TIP_ID and is pinned to
        // the parent's right and bottom edges. The tip itself gets no id.
        relativeParams.addRule(RelativeLayout.BELOW, VerifyViewId.VERIFY_PHONE_SMS_TIP_ID.ordinal());
        relativeParams.topMargin = DensityUtil.dip2px(context, 2.0F);
        relativeParams.leftMargin = leftMargin;
        relativeParams.rightMargin = leftMargin;
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The tip is stored in the smsTipLayout field as well as returned.
        this.smsTipLayout = new LinearLayout(context);
        this.smsTipLayout.setPadding(0, 0, 0, DensityUtil.dip2px(context, 10.0F));
        this.smsTipLayout.setLayoutParams(relativeParams);
        this.smsTipLayout.setOrientation(LinearLayout.HORIZONTAL);
        // bottomMargin is 15dp in pixels and serves as both the width and the height of the icon.
        int bottomMargin = DensityUtil.dip2px(context, 15.0F);
        ImageView smsLogo = new ImageView(context);
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(bottomMargin, bottomMargin);
        // Weight 0 keeps the icon at its fixed size while the text's weight 1 takes the rest of
        // the row. The icon also has 3dp right and top margins.
        imgLayoutParams.weight = 0.0F;
        imgLayoutParams.rightMargin = DensityUtil.dip2px(context, 3.0F);
        imgLayoutParams.topMargin = DensityUtil.dip2px(context, 3.0F);
        smsLogo.setLayoutParams(imgLayoutParams);
        smsLogo.setScaleType(ImageView.ScaleType.FIT_XY);
        themeHelper.applyDrawable(smsLogo, 67108936);
        this.smsTipLayout.addView(smsLogo);
        TextView tipTextView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0F;
        tipTextView.setLayoutParams(params);
        tipTextView.setPadding(0, DensityUtil.dip2px(context, 5.0F), 0, DensityUtil.dip2px(context, 5.0F));
        // The text wraps across lines inside the remaining width, with 3dp of extra spacing
        // between lines and a 1.0 multiplier.
        tipTextView.setSingleLine(false);
        tipTextView.setText(StringLookup.getString(StringIds.reg_phone_tips2));
        tipTextView.setLineSpacing(DensityUtil.dip2px(this.activity, 3.0F), 1.0F);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        tipTextView.setTextColor(Color.parseColor("#999999"));
        this.smsTipLayout.addView(tipTextView);
        return this.smsTipLayout;
    }

    @Override
    protected final LinearLayout createOtherBindRow(Context context) {
        // Weight 1 and the 47dp height mirror createActionRow. The 15dp right margin is the gap
        // between this button and the action button to its right.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 47), 1);
        layoutParams.rightMargin = DensityUtil.dip2px(activity, 15);
        // The row is assigned to the otherBindLayout field before it is returned, so the field
        // refers to the most recently built row.
        otherBindLayout = new LinearLayout(context);
        otherBindLayout.setLayoutParams(layoutParams);
        otherBindLayout.setGravity(Gravity.CENTER);
        otherBindLayout.setPadding(DensityUtil.dip2px(activity, 20), 0, DensityUtil.dip2px(activity, 20), 0);
        themeHelper.applyStateDrawable(otherBindLayout, -2080374784, -2080374783, -2080374783);

        TextView otherBindTextView = new TextView(context);
        otherBindTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        otherBindTextView.setGravity(Gravity.CENTER);
        otherBindTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        otherBindTextView.setText(StringLookup.getString(StringIds.verify_phone_number_bind_other));
        otherBindTextView.setTextColor(Color.parseColor("#9d892c"));
        otherBindLayout.addView(otherBindTextView);
        // The whole layout, not just the text, takes clicks, so the full 47dp area responds.
        // Clicks go to the same clickListener as the action button.
        otherBindLayout.setOnClickListener(clickListener);
        return otherBindLayout;
    }
}
