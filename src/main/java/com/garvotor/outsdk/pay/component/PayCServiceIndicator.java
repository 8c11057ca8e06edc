/*
 * Shows a customer-service marker with a count badge and fills the badge from a background check
 * task. startTask cancels any earlier ServiceCheckTask and runs a new one with an
 * IndicatorCallback. The callback reads "count" from the JSON result and calls updateBadge, which
 * fades the badge in or out and moves the marker through updateLeftMargin. The task field is
 * shared by startTask and onDetachedFromWindow, which cancels and drops it when the view leaves
 * the window.
 */
package com.garvotor.outsdk.pay.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.garvotor.outsdk.pay.task.ServiceCheckTask;
import com.garvotor.outsdk.pay.task.TaskCallback;

import org.json.JSONObject;

public class PayCServiceIndicator extends APayWidget
{
    /**
     * data
     */
    private ServiceCheckTask task;
    /**
     * Hidden until updateBadge receives a positive count; isBadgeVisible reads its visibility.
     */
    TextView badge;
    
    /**
     * gui
     */
    private View marker;

    /**
     * constructors
     */
    public PayCServiceIndicator(Context context)
    {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // The middle drawable is the ARGB color 0x7FF0F0F0, a light grey at about half opacity,
        // between two transparent ones; which state each drawable covers is decided by the helper
        // inherited from APayWidget.
        resourceHelper.setStateBackground(this,
            new ColorDrawable(Color.TRANSPARENT),
            new ColorDrawable(0x7FF0F0F0),
            new ColorDrawable(Color.TRANSPARENT));
        int unit = Utils.dip2px(context, 2);
        // Integer math on the pixel unit: with a unit of 3 px the sides and bottom get 9/2 = 4 px
        // and the top gets 3 px.
        setPadding(unit*3/2, unit, unit*3/2, unit*3/2);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                Utils.dip2px(getContext(), 20), Utils.dip2px(getContext(), 15));
        lp.bottomMargin = Utils.dip2px(getContext(), 6);
        
        //sub views
        badge = new TextView(getContext());
        badge.setLayoutParams(lp);
        badge.setPadding(0, 0, 0, 2);
        badge.setTextColor(Color.WHITE);
        badge.setGravity(Gravity.CENTER);
        // Starts gone so no empty badge shows before the first result arrives.
        badge.setVisibility(View.GONE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(getContext(), 10f));
        resourceHelper.setBackground(badge, 0x04000061);
        addView(badge);
        
        //mark
        lp = new RelativeLayout.LayoutParams(Utils.dip2px(getContext(), 21),
                Utils.dip2px(getContext(), 21));
        // Same size and top margin that updateLeftMargin rebuilds, so the marker starts in its
        // no-badge position.
        lp.topMargin = Utils.dip2px(getContext(), 1);
        marker = new View(getContext());
        marker.setLayoutParams(lp);
        resourceHelper.setBackground(marker, 0x04000062);
        addView(marker);
    }
    
    /**
     * show the count on the badge, or hide the badge when the count is not positive
     */
    void updateBadge(int count)
    {
        if (badge != null)
        {
            if (count <= 0)
            {
                if (badge.getVisibility() == View.VISIBLE)
                {
                    // The fade-out only starts when the badge is visible, so repeated zero counts
                    // do not replay it.
                    AnimationSet set = new AnimationSet(true);
                    set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                    set.setDuration(250);
                    badge.startAnimation(set);
                    badge.setVisibility(View.GONE);
                }
                updateLeftMargin(false);
            }
            else
            {
                // The pop-in runs only on the change from hidden to visible; later positive counts
                // just replace the text.
                if (badge.getVisibility() != View.VISIBLE)
                {
                    AnimationSet set = new AnimationSet(true);
                    set.addAnimation(new AlphaAnimation(0.5f, 1.0f));
                    // A pivot of 1.0 relative to self is the right and bottom edge, so the badge
                    // grows out of its lower-right corner.
                    set.addAnimation(new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f));
                    set.setDuration(250);
                    badge.setVisibility(View.VISIBLE);
                    badge.startAnimation(set);
                }
                // Caps the text at three characters: a count of 150 shows "99+", a count of 7
                // shows "7".
                if (count >= 100)
                {
                    badge.setText("99+");
                }
                else
                {
                    badge.setText(String.valueOf(count));
                }
                updateLeftMargin(true);
            }
        }
    }
    
    /**
     * update left margin
     */
    private void updateLeftMargin(boolean hasBadge)
    {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                Utils.dip2px(getContext(), 21), Utils.dip2px(getContext(), 21));
        lp.topMargin = Utils.dip2px(getContext(), 1);
        // Fresh params are built on each call; with a badge the marker sits 16 dp from the left,
        // without one it sits at the left edge.
        lp.leftMargin = hasBadge ? Utils.dip2px(getContext(), 16) : 0;
        updateViewLayout(marker, lp);
    }
    
    /**
     * start service check task
     */
    public final void startTask(final Activity activity, final Intent intent)
    {
        if (task != null)
        {
            // Cancels the previous check before replacing it, so at most one task is held in this
            // field.
            task.cancel(true);
        }
        task = new ServiceCheckTask(activity, intent);
        task.execute(new IndicatorCallback(this), new String[]{});
    }
    
    /**
     * is badge visible
     */
    public final boolean isBadgeVisible()
    {
        // False both when the badge is gone and when it was never built.
        return badge != null && badge.getVisibility() == View.VISIBLE;
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (task != null)
        {
            // Clears the field after cancelling, so a later startTask begins with a new task.
            task.cancel(true);
            task = null;
        }
    }
    
    /**
     * shows the count of unread customer-service replies
     */
    static final class IndicatorCallback implements TaskCallback
    {
        private final PayCServiceIndicator indicator;
        
        IndicatorCallback(PayCServiceIndicator indicator)
        {
            this.indicator = indicator;
        }
        
        @Override
        public void onResult(JSONObject data)
        {
            // A null result or a missing "count" key (optInt gives 0) hides the badge; {"count":3}
            // shows "3".
            indicator.updateBadge(data == null ? 0 : data.optInt("count"));
        }
    }
}
