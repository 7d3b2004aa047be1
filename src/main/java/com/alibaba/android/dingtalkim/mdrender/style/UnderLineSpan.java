/*
 * Replaces a span of text with a drawable of fixed width and height, drawn against the bottom of
 * the line. It also cuts the line's font metrics to a third, which makes the line much shorter.
 * The space it reserves is the width of the replaced text, not the drawable's width.
 */
package com.alibaba.android.dingtalkim.mdrender.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.LineHeightSpan;
import android.text.style.ReplacementSpan;

/**
 * LineHeightSpan 是根据文字高度来调整行高，而不是按比例。
 */
public class UnderLineSpan extends ReplacementSpan implements LineHeightSpan{

    /**
     * Drawable height in pixels, measured up from the line bottom.
     */
    private int height;
    /**
     * Drawable width in pixels, measured from the span's start x.
     */
    private int width;
    private Drawable drawable;

    public UnderLineSpan(Drawable drawable, int width, int height) {
        this.height = height;
        this.width = width;
        this.drawable = drawable;
    }

    @Override
    public void chooseHeight(CharSequence charSequence, int i, int i1, int i2, int i3, Paint.FontMetricsInt fontMetricsInt) {
        //修改高度(equals 1/3)
        fontMetricsInt.top /= 3;
        // Integer division truncates toward zero, so an ascent of -31 becomes -10.
        fontMetricsInt.ascent /= 3;
        fontMetricsInt.bottom /= 3;
        fontMetricsInt.descent /= 3;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Example: x=10.7, width=100, height=4, bottom=50 gives bounds (10,46,110,50). The
        // replaced text itself is never drawn.
        drawable.setBounds((int)x, bottom - height, (int)x + width, bottom);
        drawable.draw(canvas);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left untouched.
        return (int) paint.measureText(text, start, end);
    }
}
