/*
 * Lays out one row of an account drop-down list: a check icon on the left, a delete icon on the
 * right and the account name between them, in a fixed-height RelativeLayout. The constructor
 * builds the row with no text in it. bind fills in the name and records it in userName, and it
 * shows the check icon and green text only when the account equals the current one. The row height
 * is worked out once into a static field that every row and getItemHeight share. The delete icon's
 * DeleteClickListener gets this row, whose package-visible deleteListener and userName are set by
 * bind.
 */
package com.qihoo.gamecenter.paysdk.plugin.login.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;

public class DropDownItemView extends RelativeLayout {

	private ImageView checkIcon;
	private ImageView deleteIcon;
	private TextView nameView;
	/**
	 * A value of -1 means the height has not been worked out yet. The first context to call
	 * initItemHeight fixes it at 40dp in pixels, and every later row reuses that number.
	 */
	private static int itemHeight = -1;
	
	private ThemeHelper skin;
	DeleteUserCallback deleteListener;
	String userName;
	
	public DropDownItemView(Context context, String name) {
		super(context);
		initItemHeight(context);
		this.skin = ThemeHelper.from(context);

		// AbsListView.LayoutParams is the params type that rows handed to a list view carry; the
		// height is the shared 40dp value.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = DensityUtil.dipToPx(context, 8);

		LayoutParams lp = new LayoutParams(
				DensityUtil.dipToPx(context, 14),
				DensityUtil.dipToPx(context, 12));
		lp.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lp.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		lp.leftMargin = padding;
		checkIcon = new ImageView(context);
		checkIcon.setId(ViewId.CHECK_VIEW_ID.ordinal());
		checkIcon.setLayoutParams(lp);
		checkIcon.setScaleType(ScaleType.FIT_XY);
		checkIcon.setImageDrawable(skin.getDrawable(67108944));
		// INVISIBLE rather than GONE keeps the 14dp slot in place, so the name does not shift when
		// the check appears.
		checkIcon.setVisibility(View.INVISIBLE);
		addView(checkIcon);
		
		lp = new LayoutParams(DensityUtil.dipToPx(context, 32), DensityUtil.dipToPx(context, 34));
		lp.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		deleteIcon = new ImageView(context);
		deleteIcon.setId(ViewId.DEL_VIEW_ID.ordinal());
		deleteIcon.setScaleType(ScaleType.FIT_XY);
		deleteIcon.setLayoutParams(lp);
		deleteIcon.setImageDrawable(skin.getDrawable(67108877));
		deleteIcon.setOnClickListener(new DeleteClickListener(this));
		// With 8dp padding on every side, the 32x34dp box shows the FIT_XY-scaled icon at 16x18dp,
		// while the whole box still takes taps.
		deleteIcon.setPadding(padding, padding, padding, padding);
		addView(deleteIcon);

		lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// MATCH_PARENT is -1, the same value as RelativeLayout.TRUE, so this argument turns the
		// centering rule on.
		lp.addRule(CENTER_IN_PARENT,LayoutParams.MATCH_PARENT);
		lp.addRule(RIGHT_OF,ViewId.CHECK_VIEW_ID.ordinal());
		lp.addRule(LEFT_OF,ViewId.DEL_VIEW_ID.ordinal());
		nameView = new TextView(context);
		nameView.setLayoutParams(lp);
		nameView.setPadding(padding, 0, padding, 0);
		nameView.setGravity(Gravity.CENTER_VERTICAL);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
		nameView.setTextColor(0xff51b713);
		// The name view is set not to take clicks.
		nameView.setClickable(false);
		addView(nameView);
	}

	public static int getItemHeight(Context context) {
		initItemHeight(context);
		return itemHeight;
	}

	private static void initItemHeight(Context context) {
		if (itemHeight < 0) {
			itemHeight = DensityUtil.dipToPx(context, 40F);
		}
	}

    /**
     * account must not be null, since equals is called on it; a null curAccount just means no row
     * is checked. Both branches set the text and colour, so a reused row never keeps a previous
     * account's look.
     */
    public final void bind(String account, String curAccount, DeleteUserCallback deleteListener) {
    	setDeleteUserName(deleteListener);
		userName = account;

    	if(account.equals(curAccount)) {
    		nameView.setTextColor(0xff51b713);
    		nameView.setText(account);
    		checkIcon.setVisibility(View.VISIBLE);
    	}else {
    		nameView.setText(account);
			nameView.setTextColor(Color.BLACK);
    		checkIcon.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * A null listener leaves the previous one in place, so a reused row keeps its old callback
     * when bind is given null.
     */
    public void setDeleteUserName(DeleteUserCallback listener) {
    	if(listener != null) {
    		deleteListener = listener;
    	}
    }
}
