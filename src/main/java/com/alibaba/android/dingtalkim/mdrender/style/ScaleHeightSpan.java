package com.alibaba.android.dingtalkim.mdrender.style;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * Scales the height of the lines it covers, e.g. 0.1f for a thin spacer line under a heading.
 */
public class ScaleHeightSpan implements LineHeightSpan {
    private final float scale;

    public ScaleHeightSpan(float scale) {
        this.scale = scale;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight,
                             Paint.FontMetricsInt fm) {
        fm.top = (int) (fm.top * scale);
        fm.ascent = (int) (fm.ascent * scale);
        fm.descent = (int) (fm.descent * scale);
        fm.bottom = (int) (fm.bottom * scale);
    }
}
