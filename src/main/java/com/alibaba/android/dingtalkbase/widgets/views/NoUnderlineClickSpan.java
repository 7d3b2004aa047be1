package com.alibaba.android.dingtalkbase.widgets.views;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable text span in a given color, without the underline of a link.
 */
public abstract class NoUnderlineClickSpan extends ClickableSpan {

    private final int mColor;

    public NoUnderlineClickSpan(int color) {
        mColor = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(false);
    }
}
