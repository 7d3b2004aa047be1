/*
 * Draws inline code on a rounded background that is one "t" width wider than the text on each
 * side. getSize computes and stores that padding and the width, and draw reuses them, so draw
 * depends on getSize having run for the same text and paint.
 */
package com.alibaba.android.dingtalkim.mdrender.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.style.ReplacementSpan;

public class CodeSpan extends ReplacementSpan {

    private int width;

    private Drawable background;

    private float padding;


    public CodeSpan(int backgroundColor ) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(backgroundColor);
        gd.setCornerRadius(10f);
        this.background = gd;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        background.setBounds((int) x, top, (int) x + width, bottom);
        background.draw(canvas);
        // Text keeps the host baseline y and is shifted right by the padding.
        canvas.drawText(text,start,end,x + padding,y,paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        padding = paint.measureText("t");
        width = (int) (paint.measureText(text,start,end) + 2*padding);
        return width;
    }
}
