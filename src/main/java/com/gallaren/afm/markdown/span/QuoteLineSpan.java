/*
 * Reserves a left margin on every line the span covers and draws a filled bar there. The bar can
 * have rounded corners. Lines are drawn one at a time, so each line's piece of the bar is drawn
 * separately, rounded corners included, and the pieces meet where adjacent lines touch.
 */
package com.gallaren.afm.markdown.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * 引用块左侧竖线
 */
public class QuoteLineSpan implements LeadingMarginSpan {

    private final int color;
    private final float lineWidth;
    private final float cornerRadius;
    private final int margin;
    /**
     * Reused for every drawn line so no RectF is allocated per line.
     */
    private final RectF rect = new RectF();

    public QuoteLineSpan(int color, float lineWidth, float cornerRadius, float margin) {
        this.color = color;
        this.lineWidth = lineWidth;
        this.cornerRadius = cornerRadius;
        // The reserved margin is never narrower than the bar and is rounded to whole pixels; for
        // example, margin 4 with width 6 reserves 6.
        this.margin = Math.round(Math.max(margin, lineWidth));
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The same margin applies to first and later lines of a paragraph.
        return margin;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // The Paint is shared with text drawing, so its style and color are saved here and
        // restored after the bar is drawn.
        Paint.Style style = p.getStyle();
        int oldColor = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        float left = x;
        // dir is 1 for left-to-right and -1 for right-to-left, so the bar grows from x toward the
        // text; min and max keep the rectangle ordered either way.
        float right = x + dir * lineWidth;
        rect.set(Math.min(left, right), top, Math.max(left, right), bottom);
        c.drawRoundRect(rect, cornerRadius, cornerRadius, p);
        p.setStyle(style);
        p.setColor(oldColor);
    }
}
