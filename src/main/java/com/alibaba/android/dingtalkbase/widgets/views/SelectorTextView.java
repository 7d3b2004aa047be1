/*
 * A TextView that turns any color given to setTextColor(int) into a two-state ColorStateList. When
 * pressed, the text uses the same RGB with pressedAlpha as its alpha; in every other state it uses
 * the color as given.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that changes its text color alpha when it is pressed
 */
public class SelectorTextView extends TextView {
    /**
     * Alpha for pressed text, from 0 to 255. The default 102 is 40% of 255.
     */
    private int pressedAlpha = 102;

    public SelectorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SelectorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectorTextView(Context context) {
        super(context);
    }

    /**
     * set the pressed state alpha
     */
    public void setPressedAlpha(int alpha) {
        // Values outside 0 to 255 are ignored. A new value only affects later setTextColor calls;
        // a color that is already set is not rebuilt.
        if (alpha >= 0 && alpha <= 255) {
            pressedAlpha = alpha;
        }
    }

    @Override
    public void setTextColor(int color) {
        // Pressed comes first because ColorStateList uses the first entry that matches. The empty
        // state set matches any state, so it acts as the fallback.
        int[][] states = {{android.R.attr.state_pressed}, new int[]{}};
        // For example, color 0xFF336699 with alpha 102 (0x66) gives 0x66336699 when pressed.
        int[] colors = {(pressedAlpha << 24) | (color & 0xffffff), color};
        super.setTextColor(new ColorStateList(states, colors));
    }
}
