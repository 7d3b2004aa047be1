/*
 * Line-height span that stores a first-line padding flag and a spacing value, but its chooseHeight
 * leaves every line's font metrics unchanged.
 */
package com.gallaren.afm;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class TableLineSpacingSpan implements LineHeightSpan {
    private final boolean padFirstLine;
    private final int spacing;

    public TableLineSpacingSpan(boolean padFirstLine, int spacing) {
        this.padFirstLine = padFirstLine;
        this.spacing = spacing;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanStartV, int lineHeight, Paint.FontMetricsInt fm) {
    }
}
