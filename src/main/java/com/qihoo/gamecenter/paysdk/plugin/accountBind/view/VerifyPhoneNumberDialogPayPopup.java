/*
 * Gives the pay-flow popup a full-width look on top of VerifyPhoneNumberDialogPopup.
 * createMessageView swaps in a CustomTextView with no background and zero side margins.
 * getHorizontalMargin returns 0, so every margin the parent computes through that hook also
 * becomes zero: the input row, the action row and the error tip's left edge. The rest of the
 * layout is inherited unchanged.
 */
package com.qihoo.gamecenter.paysdk.plugin.accountBind.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;

public class VerifyPhoneNumberDialogPayPopup extends VerifyPhoneNumberDialogPopup {

    public VerifyPhoneNumberDialogPayPopup(Activity activity, String phoneNumber, Intent resultIntent, DialogCallback callback) {
        super(activity, phoneNumber, resultIntent, callback);
    }

    @Override
    protected final LinearLayout createMessageView(Context context) {
        LinearLayout container = new LinearLayout(activity);

        messageView = new CustomTextView(context);
        // Clearing the background drops any default drawable behind the message text.
        messageView.setBackgroundDrawable(null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DensityUtil.dip2px(context, 18);
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;

        layoutParams.addRule(RelativeLayout.BELOW, VerifyViewId.VERIFY_PHONE_NUMBER_TITLE_ID.ordinal());
        container.setLayoutParams(layoutParams);
        container.setId(VerifyViewId.VERIFY_PHONE_NUMBER_MESSAGE_ID.ordinal());
        container.addView(messageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        // As in the parent, a null or empty "bind_message" extra shows the default message string.
        final String phoneNumber = intent.getStringExtra("bind_message");
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        if (TextUtils.isEmpty(phoneNumber)) {
            messageView.setText(StringLookup.getString(StringIds.verify_phone_number_message));
        } else {
            messageView.setText(phoneNumber);
        }
        messageView.setTextColor(Color.BLACK);
        return container;
    }

    @Override
    protected final int getHorizontalMargin() {
        return 0;
    }
}
