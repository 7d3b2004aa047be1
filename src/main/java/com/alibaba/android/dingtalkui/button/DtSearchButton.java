/*
 * Subclasses TextView to look like a rounded search box. The constructor fixes the text size,
 * color, padding and a rounded background, and makes the view clickable. Every setText call goes
 * through the override, so the shown text always starts with SEARCH_GLYPH.
 */
package com.alibaba.android.dingtalkui.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Search entry shaped like a rounded search box: a search glyph and a hint-like text; tapping it
 * usually opens the search page.
 */
public class DtSearchButton extends TextView {

    /**
     * This is the prefix that setText adds. The startsWith check stops text that already carries
     * it from being prefixed twice.
     */
    private static final String SEARCH_GLYPH = "\uD83D\uDD0D ";

    public DtSearchButton(Context context) {
        this(context, null);
    }

    public DtSearchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtSearchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(0xFF999999);
        // 8dp in whole pixels, truncated. For example, density 2.75 gives 22px, used for the
        // padding on all four sides and for the corner radius.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFF2F2F6);
        bg.setCornerRadius(pad);
        setBackground(bg);
        setClickable(true);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null text becomes empty, so the view then shows only the prefix.
        CharSequence value = text == null ? "" : text;
        if (!value.toString().startsWith(SEARCH_GLYPH)) {
            // String concatenation turns the value into a plain String, so spans in styled text
            // are lost when the prefix is added.
            value = SEARCH_GLYPH + value;
        }
        super.setText(value, type);
    }
}
