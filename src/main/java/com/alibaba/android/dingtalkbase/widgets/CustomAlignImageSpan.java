/*
 * Each draw measures the drawable's height from its bounds, computes the top edge for the chosen
 * alignment from the line's top, baseline or bottom and the paint's font metrics, adds the fixed
 * offset, and draws the drawable translated there.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span with a chosen vertical alignment in the line (bottom, baseline, top or center) and
 * an extra vertical offset in pixels.
 */
public class CustomAlignImageSpan extends ImageSpan {

    public static final int ALIGN_BOTTOM = 0;
    public static final int ALIGN_BASELINE = 1;
    public static final int ALIGN_TOP = 2;
    public static final int ALIGN_CENTER = 3;

    /**
     * Values other than the four constants fall to the default branch and align to the bottom.
     */
    private final int mAlign;
    private final int mOffsetY;

    public CustomAlignImageSpan(Drawable drawable, int align, int offsetY) {
        super(drawable);
        mAlign = align;
        mOffsetY = offsetY;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable drawable = getDrawable();
        int height = drawable.getBounds().height();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY;
        switch (mAlign) {
            case ALIGN_TOP:
                // Top edge of the drawable on the top of the line.
                transY = top;
                break;
            case ALIGN_BASELINE:
                // Bottom edge of the drawable on the baseline.
                transY = y - height;
                break;
            case ALIGN_CENTER:
                // Middle of the drawable midway between ascent and descent; e.g. y 50, ascent -20,
                // descent 6, height 24 gives 43 - 12 = 31.
                transY = (y + fm.descent + y + fm.ascent) / 2 - height / 2;
                break;
            default:
                transY = bottom - height;
                break;
        }
        canvas.save();
        // The offset is added after alignment; positive values move the drawable down.
        canvas.translate(x, transY + mOffsetY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
