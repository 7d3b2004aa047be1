/*
 * Line-height span that adds extra space above a block of text. Android's layout calls
 * chooseHeight once for each line the span covers, and only the line that begins at the span's own
 * start is made taller.
 */
package com.gallaren.afm;

import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.LineHeightSpan;

public class TopSpacingSpan implements LineHeightSpan {
    private final int topSpacing;

    public TopSpacingSpan(int topSpacing) {
        this.topSpacing = topSpacing;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanStartV, int lineHeight, Paint.FontMetricsInt fm) {
        // only the first line of the span gets the extra top spacing
        if (this.selfStart(start, text, this)) {
            // Making top and ascent more negative raises the line's upper edge; for example,
            // ascent -20 with topSpacing 8 becomes -28, adding 8 pixels above the first line.
            fm.top -= this.topSpacing;
            fm.ascent -= this.topSpacing;
        }

    }

    protected boolean selfStart(int start, CharSequence text, Object span) {
        // The cast requires the laid-out text to be Spanned; any other CharSequence throws
        // ClassCastException.
        return ((Spanned)text).getSpanStart(span) == start;
    }
}
