/*
 * Shows the card picker for a credit payment: a tips line, then a tappable row holding the chosen
 * item's icon, its label, a tail-number text and an arrow. initialize must run first, since it
 * builds the views every other method writes to. setBoundCardList or setInfoList fills allItems
 * with each entry plus a trailing add-card entry, and fills visibleItems with the entries not
 * currently selected; the adapter shows visibleItems in a popup list. Tapping the row turns the
 * arrow, then drops the list. Choosing a row dismisses the list, rebuilds visibleItems around the
 * new choice, and reports the choice's index in allItems to the CardInfoListener.
 */
package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.garvotor.outsdk.pay.listener.CardInfoListener;
import com.garvotor.outsdk.pay.util.BankIconHelper;
import com.garvotor.outsdk.pay.model.BankCard;
import com.garvotor.outsdk.res.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class PayPopupCreditInfo extends LinearLayout implements AdapterView.OnItemClickListener {
    /**
     * Handed to the popup list when it is first built; a later initialize changes this field but
     * not a popup that already exists.
     */
    int popupHeight;
    private TextView tipsLabel;
    LinearLayout selectorLayout;
    private PayImgTextView selectedView;
    private TextView infoText;
    ImageView arrowIcon;
    /**
     * Pairs of (Integer drawable id, String HTML label) shown in the popup. When cards exist it is
     * allItems without the selected entry; with no cards it stays empty.
     */
    ArrayList visibleItems;
    CreditCardAdapter adapter;
    PayPopupListView popupList;
    private CardInfoListener selectListener;
    ResourceHelper resourceHelper;
    /**
     * Label (Pair.second) of the last picked entry; list rebuilds use it to keep that entry out of
     * visibleItems. It is null until a row is picked.
     */
    private String selectedKey;
    /**
     * &nbsp; turns into a space only where the text passes through Html.fromHtml.
     */
    private final String tailFormat = "尾号&nbsp;%s";
    /**
     * setBoundCardList takes at most this many cards before it appends the add-card entry.
     */
    private final int maxCards = 3;
    private String addCardLabel = "添加新的银行卡";

    /**
     * Every entry in display order, with the add-card entry last; onSelectChanged receives indexes
     * into this list.
     */
    private ArrayList allItems = new ArrayList();

    public PayPopupCreditInfo(Context context) {
        super(context);
        resourceHelper = ResourceHelper.from(context);
        setOrientation(VERTICAL);
        visibleItems = new ArrayList();
        selectedKey = null;
    }

    // 首次展开时创建下拉列表，然后旋转右边箭头
    void showCardList() {
        if (popupList == null) {
            // mContext is View's own context field, the same object getContext returns.
            popupList = new PayPopupListView(mContext);
            popupList.height = popupHeight;
            popupList.listView = new ListView(popupList.context);
            popupList.listView.setDividerHeight(1);
            popupList.listView.setCacheColorHint(0);
            popupList.listView.setDivider(new ColorDrawable(0xffefefef));
            popupList.listView.setSelector(new ColorDrawable(0));
            popupList.listView.setFadingEdgeLength(3);
            popupList.listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            popupList.listView.setPadding(1, 1, 1, 1);
            popupList.popup.setContentView(popupList.listView);
            adapter = new CreditCardAdapter(this);
            if (popupList.listView == null) {
                throw new IllegalArgumentException("@PayPopupListView: 设置 adapter 之前必须先调用 initialize(int) 方法");
            }
            ViewParent parent = popupList.listView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(popupList.listView);
            }
            popupList.listView.setAdapter(adapter);
            if (popupList.listView == null) {
                throw new IllegalArgumentException("@PayPopupListView: 设置 ItemClickListener 之前必须先调用 initialize(int) 方法");
            }
            popupList.listView.setOnItemClickListener(new PopupItemClickListener(popupList, this));
            popupList.popup.setOnDismissListener(new PopupDismissListener(this));
        }
        Animation animation = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(180);
        animation.setFillBefore(true);
        animation.setInterpolator(new DecelerateInterpolator(2.0f));
        animation.setAnimationListener(new ArrowAnimationListener(this));
        arrowIcon.startAnimation(animation);
    }

    /**
     * Removes all children first, so calling it again rebuilds the header from scratch; a popup
     * list that is already built is kept.
     */
    public final void initialize(int popupHeight) {
        removeAllViews();
        this.popupHeight = popupHeight;

        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.bottomMargin = Utils.dip2px(getContext(), 10.0f);
        tipsLabel = new TextView(getContext());
        tipsLabel.setLayoutParams(textParams);
        tipsLabel.setText("·使用已关联信用卡进行支付");
        tipsLabel.setTextColor(0xff666666);
        tipsLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(getContext(), 13.3f));
        addView(tipsLabel);


        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(getContext(), 36.0f));

        selectorLayout = new LinearLayout(getContext());
        selectorLayout.setLayoutParams(layoutParams);
        selectorLayout.setGravity(Gravity.CENTER_VERTICAL);
        selectorLayout.setOrientation(HORIZONTAL);
        // The whole row opens the list, not just the arrow.
        selectorLayout.setOnClickListener(new CardSelectClickListener(this));
        resourceHelper.applyStyle(selectorLayout, 0x8400006E, 0x8400006F, 0x8400006E);

        addView(selectorLayout);
        // 已选项头像
        LayoutParams headParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        headParams.leftMargin = Utils.dip2px(getContext(), 5);
        headParams.rightMargin = Utils.dip2px(getContext(), 5);
        selectedView = new PayImgTextView(getContext());
        selectedView.setLayoutParams(headParams);
        selectedView.init();
        selectedView.setTextColor(0xff000000);
        selectedView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(getContext(), 13.3f));
        selectedView.setSingleLine();
        selectorLayout.addView(selectedView);

        // text info
        infoText = new TextView(getContext());
        // Weight 1 gives the tail text the row's spare width, which pushes the arrow to the right
        // edge.
        LayoutParams textViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
        infoText.setLayoutParams(textViewLayoutParams);
        infoText.setSingleLine();
        infoText.setGravity(Gravity.CENTER_VERTICAL);
        infoText.setTextColor(0xff666666);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(getContext(), 13.3f));
        selectorLayout.addView(infoText);

        // 右边箭头
        LayoutParams arrowLayoutParams = new LayoutParams(
                Utils.dip2px(getContext(), 16.0f),
                Utils.dip2px(getContext(), 16.0f)
        );
        arrowLayoutParams.rightMargin = Utils.dip2px(getContext(), 5.0f);

        arrowIcon = new ImageView(getContext());
        arrowIcon.setLayoutParams(arrowLayoutParams);
        resourceHelper.applyStyle(arrowIcon, 0x04000001);
        selectorLayout.addView(arrowIcon);


    }

    public final void setSelectListener(CardInfoListener cardInfoListener) {
        selectListener = cardInfoListener;
    }

    /**
     * Shows the add-card icon and label in the row and clears the tail text. A non-empty text also
     * replaces addCardLabel, so later list builds use it for the add-card entry. An empty or null
     * text keeps the previous label.
     */
    public final void setSelectedLabel(String text) {
        selectedView.setImageDrawable(
                resourceHelper.getDrawable(0x0400006D),
                Utils.dip2px(getContext(), 16.0f),
                Utils.dip2px(getContext(), 16.0f)
        );

        if (!TextUtils.isEmpty(text))
            addCardLabel = text;
        selectedView.setText(addCardLabel);
        infoText.setText("");
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int selectIndex, long id) {
        if (selectListener != null) {
            Pair pair = (Pair) visibleItems.get(selectIndex);
            selectedKey = (String) pair.second;
            int firstIndex = 0;
            visibleItems.clear();

            for (int i = 0; i < allItems.size(); i++) {
                Pair item = (Pair) allItems.get(i);
                // Labels are compared with equals, so two entries with the same label both stay
                // out of visibleItems, and firstIndex ends at the later one.
                if (((String) item.second).equals(selectedKey)) {
                    firstIndex = i;
                } else {
                    visibleItems.add(item);
                }
            }

            adapter.notifyDataSetChanged();
            // 65295 is passed unchanged, as in both list builders.
            selectListener.onSelectChanged(65295, this, firstIndex);
        }

    }

    /**
     * card must be non-null, because its toString is logged before any field is read.
     */
    public void setBankInfo(BankCard card) {

        Log.d("CreditInfo", card.toString());
        selectedView.setImageDrawable(
                BankIconHelper.getBankIcon(
                        getContext(),
                        card.bankCode),

                Utils.dip2px(getContext(), 16.0f),
                Utils.dip2px(getContext(), 16.0f)
        );

        selectedView.setText(card.bankName);
        // The tail format goes through Html.fromHtml so its &nbsp; shows as a space.
        infoText.setText(Html.fromHtml(String.format(tailFormat, card.lastNumber)));
    }

    /**
     * Example: cards [A, B] with no selection give allItems [A, B, Add] and visibleItems [B, Add],
     * and index 0 is reported. If selectedKey equals B's label, visibleItems becomes [A, Add] and
     * index 1 is reported. A null or empty list leaves visibleItems empty, reports index 1 and
     * hides the selector row.
     */
    public void setBoundCardList(List cards, String addCardText) {
        allItems.clear();
        visibleItems.clear();
        List labels = new ArrayList();
        int selectIndex = 0;
        boolean hasNoCard = true;
        if (cards != null) {
            int count = 0;
            for (Object o : cards) {
                BankCard card = (BankCard) o;
                // Each entry pairs the bank icon id with an HTML label: the bank name, two
                // non-breaking spaces and the grey tail number. That label is also the key matched
                // against selectedKey.
                Pair item = new Pair(BankIconHelper.getBankIconId(card.bankCode),
                        card.bankName + "&nbsp;&nbsp;" + "<font color=\"#666666\">" + String.format(tailFormat, card.lastNumber) + "</font>");
                allItems.add(item);
                visibleItems.add(item);
                labels.add(item.second);
                count++;
                // Stops once maxCards entries are added, so with five cards only the first three
                // are listed.
                if (count >= maxCards) {
                    hasNoCard = false;
                    break;
                }
                hasNoCard = false;
            }
        } else {
            hasNoCard = true;
        }
        if (!TextUtils.isEmpty(addCardText))
            addCardLabel = addCardText;
        Pair addNew = new Pair(0x0400006D, addCardLabel);

        allItems.add(addNew);
        labels.add(addNew.second);
        if (hasNoCard == false) {
            visibleItems.add(addNew);
            // labels and visibleItems share one order here, so the label's index also removes that
            // entry from visibleItems; with no match, the first entry is taken as selected.
            if (labels.contains(selectedKey)) {
                selectIndex = labels.indexOf(selectedKey);
                visibleItems.remove(selectIndex);
            } else {
                visibleItems.remove(0);
            }
        } else {
            selectIndex = 0;
        }
        if (selectListener != null) {
            selectListener.onSelectChanged(65295,
                    this,
                    hasNoCard ? 1 : selectIndex);
        }

        // With no cards the row is hidden, leaving only the tips line.
        selectorLayout.setVisibility(hasNoCard ? GONE : VISIBLE);

    }

    /**
     * first must be an Integer drawable id and second a CharSequence, as the casts require.
     */
    public void setCurrentInfo(Pair selectedOne) {
        selectedView.setImageDrawable(
                resourceHelper.getDrawable(((Integer) selectedOne.first).intValue()),
                Utils.dip2px(getContext(), 16.0f),
                Utils.dip2px(getContext(), 16.0f)
        );

        selectedView.setText(((CharSequence) selectedOne.second));
        infoText.setText("");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        selectorLayout.setEnabled(enabled);
        if (!enabled) {
            resourceHelper.applyStyle(arrowIcon, 0x04000003);
        } else {
            resourceHelper.applyStyle(arrowIcon, 0x04000001);
        }
    }

    /**
     * Same as setBoundCardList, but it takes ready-made Pairs and has no maxCards limit.
     */
    public void setInfoList(List cards, String addCardText) {
        allItems.clear();
        visibleItems.clear();
        List labels = new ArrayList();
        int selectIndex = 0;
        boolean hasNoCard = true;
        if (cards != null) {
            for (Object o : cards) {
                // Items must already be (Integer icon id, String HTML label) pairs, since the
                // adapter casts them that way. Any non-null, non-empty list counts as having
                // cards.
                Pair item = (Pair) o;
                allItems.add(item);
                visibleItems.add(item);
                labels.add(item.second);
                hasNoCard = false;

            }

        }

        if (!TextUtils.isEmpty(addCardText))
            addCardLabel = addCardText;

        Pair addNew = new Pair(0x0400006D, addCardLabel);
        allItems.add(addNew);
        labels.add(addNew.second);
        if (hasNoCard == false) {
            visibleItems.add(addNew);
            if (labels.contains(selectedKey)) {
                selectIndex = labels.indexOf(selectedKey);
                visibleItems.remove(selectIndex);
            } else {
                visibleItems.remove(0);
            }
        } else {
            selectIndex = 0;
        }
        if (selectListener != null) {
            selectListener.onSelectChanged(65295,
                    this,
                    hasNoCard ? 1 : selectIndex);
        }

        selectorLayout.setVisibility(hasNoCard ? GONE : VISIBLE);
    }

    /**
     * A null or empty text hides the line, so it takes no space.
     */
    public void setTipsLabel(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            tipsLabel.setText("");
            tipsLabel.setVisibility(View.GONE);
        } else {
            tipsLabel.setText(text);
            tipsLabel.setVisibility(View.VISIBLE);
        }
    }

    static final class CardSelectClickListener implements OnClickListener {
        private final PayPopupCreditInfo info;

        CardSelectClickListener(PayPopupCreditInfo info) {
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            info.showCardList();
        }
    }

    /** When the arrow has turned, the list drops down under the selector row. */
    static final class ArrowAnimationListener implements Animation.AnimationListener {
        private final PayPopupCreditInfo info;

        ArrowAnimationListener(PayPopupCreditInfo info) {
            this.info = info;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Sized at the moment of showing, so the popup matches the row's current width, while
            // WRAP_CONTENT lets the height follow the rows.
            info.popupList.popup.setWidth(info.selectorLayout.getWidth());
            info.popupList.popup.setHeight(LayoutParams.WRAP_CONTENT);
            info.popupList.popup.showAsDropDown(info.selectorLayout);
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    static final class PopupItemClickListener implements AdapterView.OnItemClickListener {
        private final PayPopupListView popupList;
        private final PayPopupCreditInfo info;

        PopupItemClickListener(PayPopupListView popupList, PayPopupCreditInfo info) {
            this.popupList = popupList;
            this.info = info;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Dismissing first starts PopupDismissListener's reverse arrow turn before the
            // selection is applied.
            popupList.popup.dismiss();
            info.onItemClick(parent, view, position, id);
        }
    }

    static final class PopupDismissListener implements PopupWindow.OnDismissListener {
        private final PayPopupCreditInfo info;

        PopupDismissListener(PayPopupCreditInfo info) {
            this.info = info;
        }

        @Override
        public void onDismiss() {
            // Turns the arrow back from 180 to 0 degrees over the same 180ms.
            Animation animation = new RotateAnimation(180, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(180);
            info.arrowIcon.startAnimation(animation);
        }
    }

    /** The popup's rows: icon and HTML label of each visible item. */
    static final class CreditCardAdapter extends BaseAdapter {
        private final PayPopupCreditInfo info;

        CreditCardAdapter(PayPopupCreditInfo info) {
            this.info = info;
        }

        @Override
        public int getCount() {
            return info.visibleItems.size();
        }

        @Override
        public Object getItem(int position) {
            return info.visibleItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is built on every call, and convertView is not reused. The padding on
            // each side is half the 16dp icon size.
            Pair item = (Pair) info.visibleItems.get(position);
            PayImgTextView view = new PayImgTextView(parent.getContext());
            view.init();
            int size = Utils.dip2px(parent.getContext(), 16.0f);
            view.setImageDrawable(info.resourceHelper.getDrawable(((Integer) item.first).intValue()), size, size);
            view.setText(Html.fromHtml((String) item.second));
            view.setPadding(size / 2, size / 2, size / 2, size / 2);
            return view;
        }
    }
}
