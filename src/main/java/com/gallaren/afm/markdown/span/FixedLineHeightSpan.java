/*
 * Forces every line the span covers to a fixed pixel height, splitting the difference between
 * space above and below the text.
 */
package com.gallaren.afm.markdown.span;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * 固定行高（像素），多出或不足的高度平均分到行的上下
 */
public class FixedLineHeightSpan implements LineHeightSpan {

    private final int height;

    public FixedLineHeightSpan(int height) {
        this.height = height;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanStartV, int lineHeight, Paint.FontMetricsInt fm) {
        // Current height is descent minus ascent (ascent is negative); a non-positive target or
        // current height leaves the line unchanged.
        int current = fm.descent - fm.ascent;
        if (height <= 0 || current <= 0) {
            return;
        }
        // For example, height 30 over current 20 gives diff 10, with 5 added above and 5 below. A
        // diff of 9 adds 4 above and 5 below, and a negative diff shrinks the line the same way.
        int diff = height - current;
        int top = diff / 2;
        fm.ascent -= top;
        fm.top -= top;
        fm.descent += diff - top;
        fm.bottom += diff - top;
    }
}
