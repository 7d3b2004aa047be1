/*
 * Adds extra space below a block of text by growing the descent and bottom of the line where the
 * span ends.
 */
package com.gallaren.afm.markdown.span;

import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.LineHeightSpan;

/**
 * 段落后间距：只加在段落最后一行
 */
public class BottomSpacingSpan implements LineHeightSpan {

    private final int spacing;

    public BottomSpacingSpan(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanStartV, int lineHeight, Paint.FontMetricsInt fm) {
        // Runs for each line the span covers, but only the line whose end reaches the span's end
        // gets the spacing, so a multi-line paragraph is spaced once. Text that is not Spanned
        // gets nothing.
        if (text instanceof Spanned && ((Spanned) text).getSpanEnd(this) <= end) {
            fm.bottom += spacing;
            fm.descent += spacing;
        }
    }
}
