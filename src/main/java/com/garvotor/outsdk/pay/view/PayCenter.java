/*
 * Builds the recharge screen as a full-screen FrameLayout. It holds a white vertical column with a
 * header and a RelativeLayout content area, where the pay-type list sits on the left and the
 * payment container sits to its right, with a guide overlay and a popup menu stacked above.
 * Choosing a pay type goes through PayTypeChangeListener into setPayType, which pushes the type
 * into the container. Button codes from the container swap in a success page or an order-submitted
 * page, which hide the type list. Back presses go through onBackPressed, which returns true only
 * when the host activity should finish. Activity results come back through handleResult and are
 * routed by request code.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.pay.OutRes;
import com.qihoo.gamecenter.plugin.common.state.SecurityStatConst;
import com.qihoo.gamecenter.plugin.common.state.SecurityStatManager;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.garvotor.outsdk.pay.component.PayDialog;
import com.garvotor.outsdk.component.PayDialogBuilder;
import com.garvotor.outsdk.component.PopupMenuView;
import com.garvotor.outsdk.log.PayLog;
import com.garvotor.outsdk.data.PayPrefs;
import com.garvotor.outsdk.stat.PayTypeMapper;
import com.garvotor.outsdk.pay.PayButtonId;
import com.garvotor.outsdk.pay.PayInfo;
import com.garvotor.outsdk.pay.PayManager;
import com.garvotor.outsdk.pay.listener.CardInfoListener;
import com.garvotor.outsdk.accountsetting.view.MyRightContentView;
import com.garvotor.outsdk.pay.util.PayIntentUtils;
import com.garvotor.outsdk.pay.util.PayTypeProvider;
import com.garvotor.outsdk.pay.peifu.WebPeiFu;

public class PayCenter extends FrameLayout {

    PayHeaderView headerView;
    PayTypeView payTypeView;
    /**
     * Set once in the constructor to a fixed-amount or free-amount container and never null
     * afterwards, so the other methods call it without checks.
     */
    APayContainer payContainer;

    // 操作提示
    private UserGuideView guideView;
    // 成功信息，当支付成功后，展示用户交易成功信息
    PaySuccessView successView;
    /**
     * Created on the first call to showSubmitedOrderView and reused after that; it stays null
     * until then, which handleResult and reportUnboundStat check.
     */
    SubmitedOrderView submitedOrderView;
    Intent intent;
    Activity activity;
    private WebPeiFu peiFuView;
    /**
     * The last pay type chosen. It is null until a type is selected, and DelayedInitTask and
     * showSubmitedOrderView test for that.
     */
    PayInfo payType;

    // 菜单
    PopupMenuView popupMenu;

    /**
     * Holds the type list and the container, plus any result page or compensation page added
     * later. A child added later is drawn above the ones before it.
     */
    RelativeLayout contentLayout;

    /**
     * Child order matters: the guide and the popup menu are added to the frame after the column,
     * so they draw over it. The intent must be non-null because isLandscapeMode reads it here.
     */
    public PayCenter(Activity activity, Intent intent) {
        super(activity);
        this.intent = intent;
        this.activity = activity;

        LinearLayout linearLayout = new LinearLayout(this.activity);
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // 背景色
        linearLayout.setBackgroundColor(Color.WHITE);
        addView(linearLayout);

        headerView = new PayHeaderView(this.activity, this.intent);
        headerView.setTitleTxt(OutRes.getString(OutRes.string.recharge_center));
        headerView.setBackBtn(new BackClickListener(this));
        headerView.setMenuBtn(new MenuClickListener(this));
        linearLayout.addView(headerView);

        contentLayout = new RelativeLayout(this.activity);
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        linearLayout.addView(contentLayout);

        // 支付列表
        RelativeLayout.LayoutParams payListLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Landscape is also the default when the intent has no "screen_orientation" extra, so the
        // list is then 100dp wide.
        if (isLandscapeMode()) {
            payListLayoutParams.width = Utils.dip2px(this.activity, 100);
        } else {
            payListLayoutParams.width = Utils.dip2px(this.activity, 80);
        }
        payTypeView = new PayTypeView(intent, activity);
        payTypeView.setLayoutParams(payListLayoutParams);
        payTypeView.setId(PayButtonId.PAY_NAVIGATION_ID.ordinal());
        payTypeView.setBackgroundColor(0xfff7f3ed);
        payTypeView.setPayTypes(PayTypeProvider.getPayTypes(this.activity));
        payTypeView.setPayTypeItemChangesCallBack(new PayTypeChangeListener(this));

        contentLayout.addView(payTypeView);

        // 中间支付区域
        RelativeLayout.LayoutParams payViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // This only works because the list got this same id from setId above; otherwise the
        // container would not be placed to its right.
        payViewParams.addRule(RelativeLayout.RIGHT_OF,
                PayButtonId.PAY_NAVIGATION_ID.ordinal());

        // A fixed-amount intent gets PayFixContainer and any other intent gets PayUnFixContainer.
        // Both are driven through the same APayContainer calls.
        if (PayIntentUtils.isFixedAmount(intent)) {
            payContainer = new PayFixContainer(this.activity, this.intent, null);
        } else {
            payContainer = new PayUnFixContainer(this.activity, this.intent, null);
        }
        payContainer.setLayoutParams(payViewParams);

        payContainer.setOnBtnClickListener(new ButtonClickListener(this));
        contentLayout.addView(payContainer);

        // user guide
        if (!PayPrefs.isGuideShown(this.activity)) {
            guideView = new UserGuideView(this.activity);
            guideView.setBackgroundColor(Color.argb(80, 40, 40, 40));
            // The first value is passed in landscape and the second otherwise; the result pages
            // use the same pair.
            guideView.setOrientationMode(isLandscapeMode() ? 65282 : 65281);
            addView(guideView);
            // The flag is saved as soon as the guide is added, so later openings skip it even if
            // the user never dismisses it.
            PayPrefs.setGuideShown(this.activity);
        }

        // popup menu
        popupMenu = new PopupMenuView(this.activity, intent);
        popupMenu.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        popupMenu.setOnItemClickListener(new PopupItemClickListener(this));
        popupMenu.setOnCloseListener(new PopupCloseListener(this));
        addView(popupMenu);

        // One second after construction, DelayedInitTask runs on the UI thread through this view's
        // handler.
        postDelayed(new DelayedInitTask(this), 1000);


    }

    /**
     * Creates the submitted-order page on first use. On later calls it takes the existing page off
     * its current parent first, because adding a view that still has a parent throws
     * IllegalStateException. The page is added last, so it covers the list and the container.
     */
    static void showSubmitedOrderView(PayCenter center, String primaryText, String secondaryText) {
        center.resetBackLabel();
        if (center.submitedOrderView == null) {
            center.submitedOrderView = new SubmitedOrderView(center.activity, center.intent);
            center.submitedOrderView.setOrientationMode(center.isLandscapeMode() ? 65282 : 65281);
            center.submitedOrderView.setBackgroundColor(Color.WHITE);
            center.submitedOrderView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            // detach from the previous parent before adding it again
            ViewParent parent = center.submitedOrderView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(center.submitedOrderView);
            }
        }
        // An empty type name is passed when no pay type has been chosen yet.
        center.submitedOrderView.setChangeUi(center.payType == null ? "" : center.payType.typeName,
                primaryText, secondaryText);
        center.submitedOrderView.refreshUi();
        center.submitedOrderView.requestFocus();
        center.contentLayout.addView(center.submitedOrderView);
    }

    /**
     * Works like showSubmitedOrderView, except the page also receives the intent, the fixed-amount
     * flag and the chosen pay type.
     */
    static void showPaySuccessView(PayCenter center, String primaryText, String secondaryText) {
        center.resetBackLabel();
        if (center.successView == null) {
            center.successView = new PaySuccessView(center.activity, center.intent);
            center.successView.setBackgroundColor(Color.WHITE);
            center.successView.setOrientationMode(center.isLandscapeMode() ? 65282 : 65281);
            center.successView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            // detach from the previous parent before adding it again
            ViewParent parent = center.successView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(center.successView);
            }
        }
        center.successView.setChangeUi(center.intent, primaryText, secondaryText,
                PayIntentUtils.isFixedAmount(center.intent), center.payType);
        center.successView.refreshUi();
        center.successView.requestFocus();
        center.contentLayout.addView(center.successView);
        // isShown is false when this view or any ancestor is not visible or not attached. In that
        // case the container is told the success page is hidden.
        boolean shown = center.successView.isShown();
        PayLog.debug("PayCenter", "isPaySuccessViewShown=" + shown);
        if (!shown) {
            center.payContainer.onSuccessViewHidden();
        }
    }

    private PayDialog cancelDialog;

    /**
     * The dialog is built once and reused. Confirming stops the container and finishes the
     * activity, while the negative button and a cancel only record a stat.
     */
    final void showAbandonDialog() {
        if (cancelDialog == null) {
            cancelDialog = new PayDialogBuilder(activity).setWidth(Utils.dip2px(activity, 310)).build();
            cancelDialog.setTitleText(OutRes.getString(OutRes.string.recharge_center));
            cancelDialog.setMessageText("支付尚未完成，您确定放弃此次支付吗？");
            cancelDialog.setPositiveListener(new AbandonConfirmListener(this));
            cancelDialog.setNegativeListener(new AbandonCancelListener(this));
            cancelDialog.setOnCancelListener(new DialogCancelListener(this));
            cancelDialog.setCancelable(true);
            cancelDialog.setCanceledOnTouchOutside(true);
        }
        cancelDialog.show();
    }

    /**
     * Adds the unbound-phone stat only when a success or submitted-order page is currently in the
     * content area and the user has no bound phone.
     */
    private void reportUnboundStat() {
        // indexOfChild returns -1 when the page exists but is not currently a child of the content
        // area.
        if (((successView != null) && (contentLayout.indexOfChild(successView) != -1))
                || ((submitedOrderView != null) && (contentLayout.indexOfChild(submitedOrderView) != -1))) {
            if (!CurrentUser.isBindPhone()) {
                SecurityStatManager.getInstance(mContext).addStatParam(SecurityStatConst.IGNORE_UNBIND_PHONE, "1");
            }
        }
    }

    final boolean isLandscapeMode() {
        // When the extra is absent this returns true, so landscape is assumed.
        return intent.getBooleanExtra("screen_orientation", true);
    }

    /**
     * Called each time a result page is shown: it relabels the back button and removes the type
     * list from layout, so the result page can use the full width.
     */
    final void resetBackLabel() {
        headerView.setBackBtnLabel("返回游戏");
        if (payTypeView != null) {
            payTypeView.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 1 is the one used for the credit-account page and is ignored. Code 108 is the
     * one used for the customer-service page and refreshes the header. Any other code is passed to
     * the container.
     */
    public final void handleResult(int requestCode, int resultCode) {
        switch (requestCode) {
            case 1:
                break;
            case 4:
                // Forwards an OK result to every result page created so far, whether or not it is
                // on screen.
                if (resultCode == Activity.RESULT_OK) {
                    if (successView != null) {
                        successView.onResultOk();
                    }
                    if (submitedOrderView != null) {
                        submitedOrderView.onResultOk();
                    }
                }
                break;
            case 108:
                headerView.refresh();
                break;
            default:
                payContainer.handleResultCode(requestCode, resultCode);
        }
    }

    /**
     * payInfo must not be null, because its typeName is read for the stat key after the container
     * already holds it.
     */
    public final void setPayType(PayInfo payInfo) {
        payType = payInfo;
        payContainer.setGarvoTorType(payInfo);
        payContainer.requestFocus();
        SecurityStatManager.getInstance(mContext).addStatParam(PayTypeMapper.toStatKey(payInfo.typeName), "1");
    }

    /**
     * Returns true when a compensation page was open and has been released, removed and its title
     * restored. Otherwise it records the unbound-phone stat and returns false.
     */
    public final boolean closePeiFuPage() {
        if (peiFuView != null) {
            peiFuView.release();
            contentLayout.removeView(peiFuView);
            peiFuView = null;
            headerView.setTitleTxt(OutRes.getString(OutRes.string.recharge_center));
            return true;
        } else {
            reportUnboundStat();
            return false;
        }
    }

    /**
     * Handles back in priority order: a visible guide, then an open compensation page, then a
     * payment whose container result is RESULT_OK (which asks for confirmation), and only then
     * finishing. For example, with the guide visible and a compensation page open, the first back
     * hides the guide and the second goes to the page.
     */
    public final boolean onBackPressed() {
        boolean ret = false;
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            guideView.setVisibility(View.GONE);
        } else if (peiFuView != null) {
            // A true result from handleBack means the page used the back press itself. Otherwise
            // the page is closed like in closePeiFuPage, but no stat is recorded.
            if (!peiFuView.handleBack()) {
                peiFuView.release();
                contentLayout.removeView(peiFuView);
                peiFuView = null;
                headerView.setTitleTxt(OutRes.getString(OutRes.string.recharge_center));
            }
        } else if (payContainer.getResultCode() == Activity.RESULT_OK) {
            showAbandonDialog();
        } else {
            reportUnboundStat();
            payContainer.onPayFinished();
            // Only this branch returns true, and BackClickListener then finishes the activity.
            ret = true;
        }

        return ret;
    }

    public final void pausePayContainer() {
        payContainer.onPayFinished();
    }

    public final void resumePayContainer() {
        payContainer.refreshCards();
    }

    /**
     * Each call creates a new page and stores it in peiFuView. The header title changes until the
     * page is closed through closePeiFuPage or a back press.
     */
    public final void showPeiFuPage() {
        peiFuView = new WebPeiFu(activity, new PeiFuCallback(this));
        contentLayout.addView(peiFuView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        headerView.setTitleTxt(OutRes.getString(OutRes.string.qihoo_peifu_page));


    }

    /**
     * The list is refreshed even when there is no container, so payTypeView must already exist; it
     * is set in the constructor.
     */
    public void setUserInputAmount(long amount) {
        if (payContainer != null) {
            payContainer.setUserInputAmount(amount);
        }
        payTypeView.refresh();
    }

    static final class BackClickListener implements View.OnClickListener {
        private final PayCenter center;

        BackClickListener(PayCenter center) {
            this.center = center;
        }

        /**
         * The header back button follows the same rules as the system back key, and it finishes
         * the activity only when onBackPressed returns true.
         */
        @Override public void onClick(View v) {
            if (center.onBackPressed()) {
                center.activity.finish();
            }
        }
    }

    static final class MenuClickListener implements View.OnClickListener {
        private final PayCenter center;

        MenuClickListener(PayCenter center) {
            this.center = center;
        }

        @Override public void onClick(View v) {
            if (center.popupMenu.isShowing()) {
                center.popupMenu.hide();
            } else {
                center.popupMenu.show();
            }
        }
    }

    static final class PayTypeChangeListener implements PayTypeView.Callback {
        private final PayCenter center;

        PayTypeChangeListener(PayCenter center) {
            this.center = center;
        }

        @Override public void onPayTypeChanged(PayInfo info) {
            center.setPayType(info);
        }
    }

    /** 65293: paid, the success page; 65292: ongoing, the order-submitted page. */
    static final class ButtonClickListener implements CardInfoListener {
        private final PayCenter center;

        ButtonClickListener(PayCenter center) {
            this.center = center;
        }

        /**
         * Codes other than 65293 and 65292 are ignored. The amount and the order code become the
         * page's primary and secondary text.
         */
        @Override public void onBtnClick(int code, View view, String amount, String orderCode) {
            if (code == 65293) {
                showPaySuccessView(center, amount, orderCode);
            } else if (code == 65292) {
                showSubmitedOrderView(center, amount, orderCode);
            }
        }
    }

    static final class PopupItemClickListener implements PopupMenuView.OnItemClickListener {
        private final PayCenter center;

        PopupItemClickListener(PayCenter center) {
            this.center = center;
        }

        /**
         * The menu is hidden before any action. Each item records its own stat, except the
         * compensation item, which opens its page in place.
         */
        @Override public void onItemClick(int item) {
            center.popupMenu.hide();
            SecurityStatManager stat = SecurityStatManager.getInstance(center.activity);
            if (item == PopupMenuView.ITEM_PEIFU) {
                center.showPeiFuPage();
            } else if (item == PopupMenuView.ITEM_CREDIT_ACCOUNT) {
                stat.addStatParam(SecurityStatConst.ACCOUNT_SETTING_MENU, "1");
                // Copying the intent keeps all of the original extras, so the account page sees
                // the same orientation and pay data.
                Intent intent = new Intent(center.intent);
                // the host shows the credit account page by its class
                intent.setClassName(center.activity, "com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity");
                intent.putExtra("screen_class", MyRightContentView.class.getName());
                center.activity.startActivityForResult(intent, 1);
            } else if (item == PopupMenuView.ITEM_SERVICE) {
                stat.addStatParam(SecurityStatConst.CUSTOMER_SERVICE_MENU, "1");
                // Request code 108 makes handleResult refresh the header when the user returns
                // from the service page.
                center.activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(PayManager.PAY_URL + "service.html")), 108);
            }
        }
    }

    static final class PopupCloseListener implements PopupMenuView.OnCloseListener {
        private final PayCenter center;

        PopupCloseListener(PayCenter center) {
            this.center = center;
        }

        @Override public void onClose() {
            center.popupMenu.hide();
        }
    }

    /** After the screen settles: choose the first pay type and check for customer-service replies. */
    static final class DelayedInitTask implements Runnable {
        private final PayCenter center;

        DelayedInitTask(PayCenter center) {
            this.center = center;
        }

        @Override public void run() {
            // Selects the first listed type only if the user has not chosen one within the delay.
            if (center.payType == null) {
                center.payTypeView.select(0);
            }
            center.headerView.refresh();
        }
    }

    static final class AbandonConfirmListener implements View.OnClickListener {
        private final PayCenter center;

        AbandonConfirmListener(PayCenter center) {
            this.center = center;
        }

        @Override public void onClick(View v) {
            SecurityStatManager.getInstance(center.activity).addStatParam(SecurityStatConst.PAY_QUIT_CONFIRM, "1");
            // The container is stopped before finish, the same as the finishing branch of
            // onBackPressed.
            center.payContainer.onPayFinished();
            center.activity.finish();
        }
    }

    static final class AbandonCancelListener implements View.OnClickListener {
        private final PayCenter center;

        AbandonCancelListener(PayCenter center) {
            this.center = center;
        }

        @Override public void onClick(View v) {
            SecurityStatManager.getInstance(center.activity).addStatParam(SecurityStatConst.PAY_QUIT_CANCEL, "1");
        }
    }

    static final class DialogCancelListener implements DialogInterface.OnCancelListener {
        private final PayCenter center;

        DialogCancelListener(PayCenter center) {
            this.center = center;
        }

        @Override public void onCancel(DialogInterface dialog) {
            SecurityStatManager.getInstance(center.activity).addStatParam(SecurityStatConst.PAY_CANCEL_DIALOG, "1");
        }
    }

    static final class PeiFuCallback implements WebPeiFu.Callback {
        private final PayCenter center;

        PeiFuCallback(PayCenter center) {
            this.center = center;
        }

        @Override public void onClose() {
            // The boolean from closePeiFuPage is not needed here.
            center.closePeiFuPage();
        }
    }
}
