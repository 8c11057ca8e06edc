/*
 * Builds a one-row balance header for a payment screen and fills it from an asynchronous query.
 * The constructor lays out a label, a spinning loading icon, the balance text and a refresh
 * button. queryBalance or queryCreditBalance cancels any running task, resets balance to the
 * -999999999 sentinel, switches the row to its loading state and starts a task. That task's
 * callback stops loading, stores balance and balanceString, and reports the outcome to the
 * optional PayBalanceQueryListener. The refresh button repeats the query kind chosen by the
 * payType field, and queryByPayType starts at most one query per instance.
 */
package com.garvotor.outsdk.pay.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.pay.OutRes;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.garvotor.outsdk.pay.PayButtonId;
import com.garvotor.outsdk.pay.task.BalanceQueryTask;
import com.garvotor.outsdk.pay.task.CreditBalanceTask;
import com.garvotor.outsdk.pay.task.TaskCallback;
import com.garvotor.outsdk.pay.util.PayUtils;
import com.qihoo.gamecenter.plugin.common.utils.ToastUtil;

import org.json.JSONObject;
import com.garvotor.outsdk.res.ResourceHelper;

public class PayHeaderBalanceView extends LinearLayout {

    private Intent intent;
    private ResourceHelper resourceHelper;
    Activity activity;
    ImageView loadingIcon;
    TextView balanceView;
    private TextView balanceLabel;
    Button refreshButton;
    private PayHeaderBalanceView(Context context) {
        super(context);
    }

    /**
     * The intent is only kept here; both query methods later read its user id and access token
     * extras. With hasNext false a 1dp divider is added 10dp below the row, and with hasNext true
     * nothing follows the row.
     */
    public PayHeaderBalanceView(Activity activity, Intent intent, boolean hasNext) {
        this(activity);
        this.intent = intent;
        this.activity = activity;
        resourceHelper = ResourceHelper.from(this.activity);
        // The row fills the width and wraps its height, with a 5dp top gap.
        LinearLayout.LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootParams.setMargins(0, Utils.dip2px(this.activity, 5), 0, 0);
        setLayoutParams(rootParams);
        setOrientation(VERTICAL);
        // The inner row is fixed at 28dp, the same height as the refresh button, so its vertically
        // centred children line up.
        RelativeLayout layout = new RelativeLayout(this.activity);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                Utils.dip2px(this.activity,28)));
        addView(layout);
        int iconSize = Utils.dip2px(this.activity, 25);
        int buttonHeight = Utils.dip2px(this.activity, 28);
        int space = Utils.dip2px(this.activity, 5);

        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        balanceLabel = new TextView(this.activity);
        balanceLabel.setLayoutParams(params);
        // The icon and the balance text both anchor RIGHT_OF this id, so they occupy the same
        // spot; startLoading and stopLoading show one at a time.
        balanceLabel.setId(PayButtonId.QIB_LABEL_ID.ordinal());
        balanceLabel.setText(OutRes.getString(OutRes.string.qib_balance_label));
        balanceLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(this.activity,13.3f));
        balanceLabel.setTextColor(0xff4b4b4b);
        layout.addView(balanceLabel);

        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                iconSize,
                iconSize);
        iconParams.rightMargin = Utils.dip2px(this.activity, 8);
        iconParams.addRule(RelativeLayout.RIGHT_OF,PayButtonId.QIB_LABEL_ID.ordinal());
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        loadingIcon = new ImageView(this.activity);
        loadingIcon.setLayoutParams(iconParams);
        loadingIcon.setVisibility(GONE);

        layout.addView(loadingIcon);

        params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.setMargins(space,0,space,0);
        params.addRule(RelativeLayout.RIGHT_OF, PayButtonId.QIB_LABEL_ID.ordinal());
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        balanceView = new TextView(this.activity);
        balanceView.setLayoutParams(params);
        // Hidden until the first query ends; stopLoading is what makes it visible.
        balanceView.setVisibility(GONE);
        balanceView.setId(PayButtonId.QIB_BALANCE_ID.ordinal());
        balanceView.setText("0" + OutRes.getString(OutRes.string.coin));
        balanceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Utils.parseSize(this.activity,13.3f));
        balanceView.setTextColor(0xffee720e);

        layout.addView(balanceView);

        params = new RelativeLayout.LayoutParams(
                Utils.dip2px(this.activity, 48),
                buttonHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        refreshButton = new Button(this.activity);
        refreshButton.setLayoutParams(params);
        refreshButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(this.activity,13.3f));
        refreshButton.setTextColor(0xff786e50);
        refreshButton.setText(OutRes.getString(OutRes.string.refresh));
        // Shown only by a failed query callback; a successful one hides it again.
        refreshButton.setVisibility(GONE);
        refreshButton.setGravity(Gravity.CENTER);
        refreshButton.setOnClickListener(new RefreshClickListener(this));
        resourceHelper.applyStyle(refreshButton, 0x84000094, 0x84000095, 0x84000093);

        layout.addView(refreshButton);

        if (!hasNext) {
            LinearLayout.LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(this.activity,1));
            lineParams.topMargin = Utils.dip2px(this.activity,10);
            // 分割线
            View divider = new View(this.activity);
            divider.setLayoutParams(lineParams);
            resourceHelper.applyStyle(divider);
            addView(divider);
        }
    }

    /**
     * The icon style is applied on every call. The rotation is one full turn per 1000ms around the
     * icon's centre, repeated without end. balanceView goes INVISIBLE rather than GONE so it keeps
     * its place in the row. The button is disabled and greyed so no second query can be started
     * from it while one is loading.
     */
    private void  startLoading() {
        resourceHelper.applyStyle(loadingIcon, 0x040000A8);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingIcon.setAnimation(rotateAnimation);
        balanceView.setVisibility(View.INVISIBLE);
        refreshButton.setEnabled(false);
        refreshButton.setTextColor(0xff999999);
        loadingIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses each step of startLoading; clearAnimation stops the endless rotation started there.
     */
    void stopLoading() {
        loadingIcon.setVisibility(GONE);
        balanceView.setVisibility(VISIBLE);
        refreshButton.setEnabled(true);
        refreshButton.setTextColor(0xff786e50);
        loadingIcon.clearAnimation();
    }

    @Deprecated
    public final void refreshBalance() {
        queryBalance(false);
    }

    /**
     * Sentinel for no known balance; hasBalance compares against it. Every query start resets
     * balance to it, so a failed query leaves hasBalance false. A successful result without a
     * balance field stores 0, from optLong.
     */
    long balance = -999999999;


    PayBalanceQueryListener queryListener;


    String payType;

    private boolean queried = false;//防止外部重复调用queryByPaytype
    /**
     * 只查询 360bi 和 CREDIT_MO9 的余额，其他支付类型不处理
     */
    public final void queryByPayType(String payType) {
        setVisibility(VISIBLE);
        if (!queried) {
            if ("360bi".equalsIgnoreCase(payType)) {
                queryBalance(true);
            } else if ("CREDIT_MO9".equalsIgnoreCase(payType)) {
                queryCreditBalance(true);
            }
        }
        queried = true;
    }

    /**
     * Shared by both query kinds, so starting either one cancels whichever task is still running.
     */
    private AsyncTask queryTask;
    /**
     * Follows the same steps as queryBalance, in the same order: cancel the old task, reset
     * balance, start loading, tell the listener onQueryStart, then execute CreditBalanceTask with
     * a CreditQueryCallback.
     */
    public final void queryCreditBalance(boolean init) {
        if (queryTask != null) {
            queryTask.cancel(true);
        }

        balance = -999999999;
        startLoading();
        if (queryListener != null) {
            queryListener.onQueryStart();
        }
        queryTask = new CreditBalanceTask(this.activity, new CreditQueryCallback(this,init))
                .execute(intent.getStringExtra("qihoo_user_id"),intent.getStringExtra("access_token"));
    }


    public final long getBalance() {
        return balance;
    }
    /**
     * init travels to the callback. It is true for the automatic first query and false for
     * refresh-button and refreshBalance calls, where a failure also shows a toast. The task
     * receives the user id and the access token extras, in that order.
     */
    public final void queryBalance(boolean init) {
        if (queryTask != null) {
            queryTask.cancel(true);
        }

        balance = -999999999;
        startLoading();
        if (queryListener != null) {
            queryListener.onQueryStart();
        }
        queryTask = new BalanceQueryTask(this.activity,new BalanceQueryCallback(this,init))
                .execute(intent.getStringExtra("qihoo_user_id"),intent.getStringExtra("access_token"));
    }

    public final String getBalanceString() {
        return balanceString;
    }

    /**
     * Text of the last successful result: the coin amount for a balance query, the phone for a
     * credit query. Starting a new query does not clear it, so it can outlive balance's reset.
     */
    String balanceString;
    public final boolean hasBalance(){
        return balance != -999999999;
    }

    public void setBalanceLabel(CharSequence text) {
        balanceLabel.setText(text);
    }

    public void setOnQueryListener(PayBalanceQueryListener onQueryListener) {
        this.queryListener = onQueryListener;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /** Told when a balance query starts and ends. */
    public interface PayBalanceQueryListener {
        void onQueryStart();

        void onQueryFinished(boolean success);
    }

    static final class RefreshClickListener implements OnClickListener {
        private final PayHeaderBalanceView view;

        RefreshClickListener(PayHeaderBalanceView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Chooses the query from the payType field set by setPayType; any other value,
            // including null, repeats the coin-balance query.
            if ("CREDIT_MO9".equalsIgnoreCase(view.payType)) {
                view.queryCreditBalance(false);
            } else {
                view.queryBalance(false);
            }
        }
    }

    /** Shows the coin balance (data.balance, fen; 1 coin = 1 yuan), or the refresh button when the query failed. */
    static class BalanceQueryCallback implements TaskCallback {
        final PayHeaderBalanceView view;
        final boolean init;

        BalanceQueryCallback(PayHeaderBalanceView view, boolean init) {
            this.view = view;
            this.init = init;
        }

        @Override
        public void onResult(JSONObject data) {
            // Loading stops before either branch, so the button is re-enabled whether or not data
            // arrived; a null data is the failure signal.
            view.stopLoading();
            if (data == null) {
                view.balanceView.setText("查询失败");
                view.refreshButton.setVisibility(VISIBLE);
                // Only user-started queries (init false) toast the failure; the automatic first
                // query fails with just the failure text.
                if (!init) {
                    ToastUtil.show2Bottom(view.activity, "余额查询失败，请稍后重试");
                }
            } else {
                // The raw value is stored as is; only the displayed string goes through text(),
                // which the credit subclass overrides.
                view.balance = data.optLong("balance");
                view.balanceString = text(data);
                view.balanceView.setText(view.balanceString);
                view.refreshButton.setVisibility(GONE);
            }
            if (view.queryListener != null) {
                // success is simply whether data was non-null.
                view.queryListener.onQueryFinished(data != null);
            }
        }

        String text(JSONObject data) {
            return PayUtils.toYuan(data.optLong("balance")) + OutRes.getString(OutRes.string.coin);
        }
    }

    /** The credit line (data.balance, fen); its balance string is the account's phone (data.phone). */
    static final class CreditQueryCallback extends BalanceQueryCallback {
        CreditQueryCallback(PayHeaderBalanceView view, boolean init) {
            super(view, init);
        }

        @Override
        public void onResult(JSONObject data) {
            // super stores balance, sets balanceString to the phone and shows it. This override
            // then replaces only the visible text with the amount plus 元, so balanceString and the
            // shown text differ.
            super.onResult(data);
            if (data != null) {
                view.balanceView.setText(PayUtils.toYuan(data.optLong("balance")) + "元");
            }
        }

        @Override
        String text(JSONObject data) {
            // optString returns an empty string when the phone field is absent.
            return data.optString("phone");
        }
    }
}
