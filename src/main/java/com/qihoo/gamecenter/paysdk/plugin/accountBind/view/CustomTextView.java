/*
 * Draws a text view's text itself with its own Paint, instead of through TextView's usual
 * rendering. onMeasure wraps the current text into lines that fit the given width, stores them in
 * lines, and sets the height from the line count plus the bitmap height. onDraw then paints an
 * optional light grey rounded box with a theme bitmap just below it, followed by the stored lines.
 * onDraw draws nothing until onMeasure has filled lines, and setCustomTextSize forces a new
 * measure so the wrapping follows the new size.
 */
package com.qihoo.gamecenter.paysdk.plugin.accountBind.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

import java.util.Arrays;

public class CustomTextView
        extends TextView {
    /**
     * Rectangle of the rounded box, reused on each draw so no new object is made.
     */
    private RectF bounds = new RectF();
    private boolean hasBackground = false;

    /**
     * Static, so it is shared by all instances; each constructor writes the same 40dp value
     * converted for its context.
     */
    private static int iconOffset;
    private Paint paint = new Paint();
    private float cornerRadius;
    /**
     * Wrapped lines written by onMeasure and read by onDraw; null until the first measure.
     */
    private String[] lines;
    private BitmapDrawable backgroundDrawable;
    private Bitmap bitmap;
    private int bitmapHeight;
    private ThemeHelper resourceHelper;

    public CustomTextView(Context context) {
        super(context);
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.BLACK);
        // 15dp text size; setCustomTextSize can replace it later.
        this.paint.setTextSize(Utils.dip2px(context, 15.0F));
        this.resourceHelper = ThemeHelper.getInstance(context);

        // The theme drawable must be a BitmapDrawable, because its bitmap is drawn directly and
        // its height is reserved below the text.
        this.backgroundDrawable = ((BitmapDrawable) this.resourceHelper.getDrawable(67108867));
        this.bitmap = this.backgroundDrawable.getBitmap();
        iconOffset = Utils.dip2px(context, 40.0F);
        this.cornerRadius = Utils.dip2px(this.mContext, 3.0F);
        this.bitmapHeight = this.bitmap.getHeight();
    }

    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics metrics = this.paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        if ((getText() == null) || (this.lines == null)) {
            return;
        }

        // The box runs from the top down to the measured height minus the bitmap height plus the
        // bottom padding, which leaves room for the bitmap beneath it.
        this.bounds.set(0.0F, 0.0F, getWidth(), getMeasuredHeight() - this.bitmapHeight + getPaddingBottom());

        // hasBackground is turned on only through setBackgroundDrawable.
        if (this.hasBackground) {
            this.paint.setColor(Color.parseColor("#ededed"));
            canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.paint);
            // The bitmap sits 40dp from the left edge, with its top at the box's bottom edge.
            canvas.drawBitmap(this.bitmap, iconOffset, getMeasuredHeight() - this.bitmapHeight + getPaddingBottom(), this.paint);
        }

        this.paint.setColor(Color.BLACK);
        // The first baseline is one full line height (descent minus ascent) below the top, and
        // each further line moves down by leading plus that height.
        float baseline = lineHeight;
        int lineCount = this.lines.length;
        for (int i = 0; i < lineCount; i++) {
            canvas.drawText(this.lines[i], 0.0F, baseline, this.paint);
            baseline += metrics.leading + lineHeight;
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        String text = getText().toString();
        float maxWidth = width;
        int length;
        if (text != null) {
            length = text.length();
        } else {
            length = 0;
        }
        float textWidth = this.paint.measureText(text);
        String[] wrapped;
        // Text that fits in one measured run becomes a single line, and the scan below is skipped.
        if (textWidth <= maxWidth) {
            wrapped = new String[]{text};
        } else {
            // Each step of the loop below adds at most one line, so length + 1 slots always hold them;
            // the array is cut to the lines filled once the loop ends.
            wrapped = new String[length + 1];
            int end = 1;
            int count = 0;
            int start = 0;
            // break the text into lines that fit the measured width
            while (start < length) {
                // Once the range [start, end) is too wide, the line ends one character earlier and the
                // next line starts at that character.
                if (this.paint.measureText(text, start, end) > maxWidth) {
                    // Example: "abcd" with room for two characters. The range [0,3) is too wide,
                    // so "ab" is stored, start becomes 2, and the scan at end 4 stores "cd",
                    // giving two lines.
                    wrapped[count] = ((String) text.subSequence(start, end - 1));
                    count++;
                    start = end - 1;
                }
                // Reaching the text's end stores whatever remains from start as the last line.
                if (end == length) {
                    wrapped[count] = ((String) text.subSequence(start, end));
                    break;
                }
                end++;
            }
            wrapped = Arrays.copyOf(wrapped, count + 1);
        }
        this.lines = wrapped;

        Paint.FontMetrics metrics = this.paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float linePitch = metrics.leading + lineHeight;
        // Height is lines times pitch plus 9px plus the bitmap height. For example, 2 lines at a
        // 20px pitch with a 10px bitmap gives 40 + 9 + 10 = 59.
        int height = (int) (this.lines.length * linePitch + 9) + this.bitmapHeight;
        setMeasuredDimension(width, height);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        // Turns on the rounded box and bitmap that onDraw paints; nothing is passed on to
        // TextView.
        this.hasBackground = true;
    }

    public void setCustomTextSize(int size) {
        this.paint.setTextSize(size);
        // requestLayout runs onMeasure again so the lines are re-wrapped at the new size, and
        // invalidate repaints them.
        requestLayout();
        invalidate();
    }
}
