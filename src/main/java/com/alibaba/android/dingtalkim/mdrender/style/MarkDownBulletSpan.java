/*
 * Leading-margin span for list items. getLeadingMargin reserves a fixed 16dp for the mark plus
 * gapWidth on every line of the item. drawLeadingMargin paints the mark only on the line where the
 * span starts, so wrapped lines are indented without a second mark. The paint's colour and style
 * are restored after drawing, so the text drawn next keeps its own.
 */
package com.alibaba.android.dingtalkim.mdrender.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.widget.TextView;

/**
 * Leading mark of a markdown list item: "n." for an ordered item (level > 0) or a dot for a
 * bullet item, drawn in the given colour, with the item text indented after it.
 */
public class MarkDownBulletSpan implements LeadingMarginSpan {
    private static final int BULLET_RADIUS_DP = 2;
    private final int gapWidth;
    private final int color;
    private final int level;
    private final float density;

    public MarkDownBulletSpan(int gapWidth, int color, int level, TextView textView) {
        this.gapWidth = gapWidth;
        this.color = color;
        this.level = level;
        // Without a TextView the density falls back to 2, which makes the mark area 32px.
        this.density = textView != null ? textView.getResources().getDisplayMetrics().density : 2f;
    }

    private String marker() {
        // A level of 0 or less means a dot; level 3 draws "3.".
        return level > 0 ? level + "." : null;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The width is the same for first and later lines and does not depend on the marker text.
        // At density 3 with gapWidth 8 it is 48 + 8 = 56px.
        int markWidth = (int) (density * 16);
        return markWidth + gapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // Called for every line the span covers; lines other than the one where this span starts
        // get only the indent.
        if (!(text instanceof Spanned) || ((Spanned) text).getSpanStart(this) != start) {
            return;
        }
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        paint.setColor(color);
        String marker = marker();
        if (marker != null) {
            canvas.drawText(marker, x, baseline, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            float radius = BULLET_RADIUS_DP * density;
            float cy = (top + bottom) / 2f;
            // The dot's centre sits radius + 2dp from x in the text direction. At density 2 that
            // is 4 + 4 = 8px, and a dir of -1 (right-to-left) puts it on the left of x.
            canvas.drawCircle(x + dir * (radius + density * 2), cy, radius, paint);
        }
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
