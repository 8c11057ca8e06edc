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

/**
 * TextView that draws its own wrapped lines with its own Paint, optionally over a rounded grey box
 * with a bitmap below it.
 */
public class CustomTextView
        extends TextView {
    private RectF bounds = new RectF();
    private boolean hasBackground = false;

    private static int iconOffset;
    private Paint paint = new Paint();
    private float cornerRadius;
    private String[] lines;
    private BitmapDrawable backgroundDrawable;
    private Bitmap bitmap;
    private int bitmapHeight;
    private ThemeHelper resourceHelper;

    public CustomTextView(Context paramContext) {
        super(paramContext);
        this.paint.setAntiAlias(true);
        this.paint.setColor(-16777216);
        this.paint.setTextSize(Utils.dip2px(paramContext, 15.0F));
        this.resourceHelper = ThemeHelper.getInstance(paramContext);

        this.backgroundDrawable = ((BitmapDrawable) this.resourceHelper.getDrawable(67108867));
        this.bitmap = this.backgroundDrawable.getBitmap();
        // This is a static field, so every instance shares the value set by the most recently
        // built view.
        iconOffset = Utils.dip2px(paramContext, 40.0F);
        this.cornerRadius = Utils.dip2px(this.mContext, 3.0F);
        this.bitmapHeight = this.bitmap.getHeight();
    }

    protected void onDraw(Canvas paramCanvas) {
        Paint.FontMetrics localFontMetrics = this.paint.getFontMetrics();
        float f1 = localFontMetrics.descent - localFontMetrics.ascent;
        // Lines are only filled by onMeasure, so nothing is drawn before the first measure pass.
        if ((getText() == null) || (this.lines == null)) {
            return;
        }

        // The rounded box stops bitmapHeight above the bottom, leaving room for the bitmap drawn
        // under it.
        this.bounds.set(0.0F, 0.0F, getWidth(), getMeasuredHeight() - this.bitmapHeight + getPaddingBottom());

        if (this.hasBackground) {
            this.paint.setColor(Color.parseColor("#ededed"));
            paramCanvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.paint);
            paramCanvas.drawBitmap(this.bitmap, iconOffset, getMeasuredHeight() - this.bitmapHeight + getPaddingBottom(), this.paint);
        }

        this.paint.setColor(Color.BLACK);
        // The first baseline is one full line height (descent minus ascent) down, and each later
        // line adds leading on top of that.
        float f2 = f1;
        int k = (this.lines).length;
        for (int m = 0; m < k; m++) {
            paramCanvas.drawText(this.lines[m], 0.0F, f2, this.paint);
            f2 += localFontMetrics.leading + f1;
        }
    }

    protected void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
        int i = View.MeasureSpec.getSize(paramInt1);
        String str = getText().toString();
        Paint localPaint = this.paint;
        float f1 = i;
        int j;
        if (str != null) {
            j = str.length();
        } else {
            j = 0;
        }
        float f2 = localPaint.measureText(str);
        String[] arrayOfString;
        // Text that fits the width stays as a single line.
        if (f2 <= f1) {
            arrayOfString = new String[]{str};
        } else {
            // Each step of the loop below adds at most one line, so j + 1 slots always hold them;
            // the array is cut to the lines filled once the loop ends.
            arrayOfString = new String[j + 1];
            int m = 1;
            int n = 0;
            int i1 = 0;
            // break the text into lines that fit the measured width
            while (i1 < j) {
                // Once the range [i1, m) is too wide, the line ends one character earlier and the
                // next line starts at that character.
                if (this.paint.measureText(str, i1, m) > f1) {
                    arrayOfString[n] = ((String) str.subSequence(i1, m - 1));
                    n++;
                    i1 = m - 1;
                }
                // The remaining text is stored as the final line when the end of the string is
                // reached.
                if (m == j) {
                    arrayOfString[n] = ((String) str.subSequence(i1, m));
                    break;
                }
                m++;
            }
            arrayOfString = Arrays.copyOf(arrayOfString, n + 1);
        }
        this.lines = arrayOfString;

        Paint.FontMetrics localFontMetrics = this.paint.getFontMetrics();
        float f4 = localFontMetrics.descent - localFontMetrics.ascent;
        float f5 = localFontMetrics.leading + f4;
        // Height is the line count times the line pitch, plus 9px, plus the bitmap height; the
        // width is taken from the spec unchanged.
        int k = (int) (this.lines.length * f5 + 9) + this.bitmapHeight;
        setMeasuredDimension(i, k);
    }

    /**
     * The drawable is ignored; this call only turns on the custom grey box and bitmap in onDraw.
     */
    public void setBackgroundDrawable(Drawable paramDrawable) {
        this.hasBackground = true;
    }

    public void setCustomTextSize(int paramInt) {
        this.paint.setTextSize(paramInt);
        requestLayout();
        invalidate();
    }
}
